/*
 * Holds the app info that HelperServer.parseApp builds: the slider items, the top-level book list
 * and the notifications. The getters return the stored lists themselves, so a change made through
 * them changes this object's data. Screens read it through ActivityConfig.modelApp.
 */
package com.galbero.chse.model;

import java.util.ArrayList;

/**
 * The app info from the app host: slider, book list and notifications.
 */
public class ModelApp {
    ArrayList<ModelSlider> modelSliderList;
    ArrayList<ModelList> modelListList;
    ArrayList<ModelNotification> modelNotificationList;

    public ModelApp(ArrayList<ModelSlider> modelSliderList, ArrayList<ModelList> modelListList, ArrayList<ModelNotification> modelNotificationList) {
        this.modelSliderList = modelSliderList;
        this.modelListList = modelListList;
        this.modelNotificationList = modelNotificationList;
    }

    public ArrayList<ModelSlider> getModelSliderList() {
        return modelSliderList;
    }

    public ArrayList<ModelList> getModelListList() {
        return modelListList;
    }

    public ArrayList<ModelNotification> getModelNotificationList() {
        return modelNotificationList;
    }
}
