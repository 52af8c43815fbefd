/*
 * Click and delete callbacks for a library entry, given by its position in the list.
 */
package com.galbero.chse.listener;

public interface ListenerLibrary {
    void onClick(int position);

    void onDelete(int position);
}
