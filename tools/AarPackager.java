/*
 * Work runs in a fixed order from main: each listed AAR is unpacked and its jars extracted, then
 * manifests are merged and assets copied, then aapt runs, then the per-library R sources are
 * written, and last the Robolectric properties. The static paths and appPackage are shared state;
 * main sets the paths, and mergeManifests sets appPackage, which writeLibraryR and the properties
 * file read, so the merge must come first. Conflicts are settled by order: the first class file
 * written wins, app assets replace library ones, an earlier library keeps its assets, and a
 * manifest element already present is not added again. Reruns reuse the folders under target/aar,
 * so their resource rewrites are not redone.
 */
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

/**
 * Build step run by Maven in generate-sources (JDK only, started as a source file).
 * Reads the AAR lists that dependency:build-classpath wrote, unpacks each AAR, copies its classes
 * onto the class path (test-only AARs onto the test class path), merges the libraries' manifests
 * and assets into the app's, runs Debian's aapt v1 to make R and the resource APK, writes one R
 * class per library package, and points Robolectric at the result.
 */
public class AarPackager {
    /**
     * Passed to aapt with -I so that android: resources and attributes resolve; the build needs
     * this file at this absolute path.
     */
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
    /**
     * Used to read android:name, which forms part of the key that decides whether a manifest
     * element is already present.
     */
    static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    /**
     * Used to find tools:node="remove" and to strip every tools: attribute from copied elements.
     */
    static final String TOOLS_NS = "http://schemas.android.com/tools";

    /**
     * Set once at the start of main and then read by the helpers, so no helper may run before main
     * has set them.
     */
    static Path base, target, classes, testClasses, unpacked;
    /**
     * Read from the app manifest by mergeManifests; it is left null until then.
     */
    static String appPackage;

    public static void main(String[] args) throws Exception {
        // Made absolute and normalized so that the check in copyTree against base.resolve("src")
        // compares paths of the same form.
        base = Path.of(args[0]).toAbsolutePath().normalize();
        target = base.resolve("target");
        classes = target.resolve("classes");
        testClasses = target.resolve("test-classes");
        unpacked = target.resolve("aar");
        List<String> runtime = readList(target.resolve("aars-runtime.txt"));
        // This list holds every AAR, runtime ones included. For example, if it names a.aar and
        // b.aar and the runtime list names only a.aar, then a's classes go to target/classes and a
        // is merged, while b's classes go only to test-classes.
        List<String> all = readList(target.resolve("aars-test.txt"));

        List<Path> libraries = new ArrayList<>();
        for (String aar : all) {
            Path dir = unpack(Path.of(aar));
            // The match is an exact string match, so both lists must name an AAR by the same path
            // text.
            boolean isRuntime = runtime.contains(aar);
            copyClasses(dir, isRuntime ? classes : testClasses);
            // Only runtime AARs feed the manifest, assets, res folders and generated R classes.
            if (isRuntime) libraries.add(dir);
        }

        Path manifest = target.resolve("AndroidManifest.xml");
        mergeManifests(base.resolve("src/main/AndroidManifest.xml"), libraries, manifest);

        Path assets = target.resolve("assets");
        // App assets are copied first and always replace existing files; libraries then add only
        // the files still missing.
        copyTree(base.resolve("src/main/assets"), assets);
        for (Path library : libraries) copyTree(library.resolve("assets"), assets);

        Path gen = target.resolve("generated-sources/r");
        Path apk = target.resolve("resources.ap_");
        Files.createDirectories(gen);
        // Created even when nothing was copied, because aapt is always given this folder with -A.
        Files.createDirectories(assets);
        // -m writes R.java in package folders under -J, and --auto-add-overlay lets the later -S
        // folders add new resources. The app's res is listed first, so its resources take
        // precedence over same-named library ones under aapt's left-to-right order.
        List<String> aapt = new ArrayList<>(Arrays.asList("aapt", "package", "-f", "-m",
                "--auto-add-overlay", "--no-crunch", "-I", FRAMEWORK, "-M", manifest.toString(),
                "-J", gen.toString(), "-F", apk.toString(), "-A", assets.toString(),
                "--output-text-symbols", target.toString(), "-S", base.resolve("src/main/res").toString()));
        for (Path library : libraries) {
            // Only libraries that have a res folder are passed to aapt.
            if (Files.isDirectory(library.resolve("res"))) {
                aapt.add("-S");
                aapt.add(library.resolve("res").toString());
            }
        }
        Process process = new ProcessBuilder(aapt).inheritIO().start();
        // A nonzero exit stops the build here, before any library R or config is written, so a
        // stale R.txt is never used.
        if (process.waitFor() != 0) throw new IllegalStateException("aapt failed");

        // target/R.txt is the symbol file that --output-text-symbols wrote, and it holds the app's
        // final ids.
        writeLibraryR(libraries, target.resolve("R.txt"), gen);

        Path config = testClasses.resolve("com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        // These point Robolectric at the merged manifest, the resource APK and the package of the
        // generated R.
        Files.writeString(config, "android_merged_manifest=" + manifest + "\n"
                + "android_resource_apk=" + apk + "\n"
                + "android_custom_package=" + appPackage + "\n");
    }

    static List<String> readList(Path file) throws IOException {
        String text = Files.readString(file).trim();
        // The file holds one line of paths joined by the platform path separator. A blank file
        // gives an empty list instead of one empty entry.
        return text.isEmpty() ? List.of() : Arrays.asList(text.split(File.pathSeparator));
    }

    /** Unpacks once; the res rewrites below happen on that first unpack only. */
    static Path unpack(Path aar) throws IOException {
        // The folder is keyed by file name only; for example, any path ending in core-1.0.aar
        // unpacks to target/aar/core-1.0.
        String name = aar.getFileName().toString().replaceFirst("\\.aar$", "");
        Path dir = unpacked.resolve(name);
        // An existing folder counts as done, so a rerun skips both unzip and fixResources.
        if (Files.isDirectory(dir)) return dir;
        // Unpacking goes into a .tmp folder that is moved into place in one step, so an
        // interrupted run never leaves a folder that the check above would take for complete.
        Path temp = unpacked.resolve(name + ".tmp");
        unzip(Files.newInputStream(aar), temp, true);
        fixResources(temp.resolve("res"));
        Files.move(temp, dir, StandardCopyOption.ATOMIC_MOVE);
        return dir;
    }

    static void unzip(InputStream in, Path to, boolean overwrite) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(in)) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                Path out = to.resolve(entry.getName()).normalize();
                // An entry such as ../x.class normalizes to a path outside the target folder and
                // is skipped, so nothing is written outside it.
                if (!out.startsWith(to)) continue;
                if (entry.isDirectory()) {
                    Files.createDirectories(out);
                } else if (overwrite || !Files.exists(out)) {
                    Files.createDirectories(out.getParent());
                    Files.copy(zip, out, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    /** First copy wins, as on a class path. */
    static void copyClasses(Path aar, Path to) throws IOException {
        List<Path> jars = new ArrayList<>();
        jars.add(aar.resolve("classes.jar"));
        if (Files.isDirectory(aar.resolve("libs"))) {
            try (Stream<Path> libs = Files.list(aar.resolve("libs"))) {
                // The libs jars are sorted, so the order among them, and which copy wins, stays
                // the same from run to run.
                libs.filter(p -> p.toString().endsWith(".jar")).sorted().forEach(jars::add);
            }
        }
        for (Path jar : jars) {
            // An AAR without classes.jar is allowed.
            if (Files.exists(jar)) unzip(Files.newInputStream(jar), to, false);
        }
    }

    /** aapt v1 rejects three constructs that newer AARs use; the unpacked copies are rewritten. */
    static void fixResources(Path res) throws IOException {
        if (!Files.isDirectory(res)) return;
        List<Path> files;
        try (Stream<Path> walk = Files.walk(res)) {
            files = walk.filter(p -> p.toString().endsWith(".xml")).toList();
        }
        for (Path file : files) {
            String text = Files.readString(file, StandardCharsets.UTF_8);
            // Id declarations become item elements, and each "@id/ reference becomes "@+id/, so an
            // id that is referenced before it is declared is created. For example, "@id/title"
            // becomes "@+id/title". This applies to every XML file, layouts included.
            String fixed = text.replaceAll("<id name=", "<item type=\"id\" name=")
                    .replace("\"@id/", "\"@+id/");
            // Only folders whose names begin with values (values, values-v21 and so on) hold
            // declare-styleable blocks.
            if (file.getParent().getFileName().toString().startsWith("values")) {
                fixed = dropFrameworkFormats(fixed);
            }
            // Unchanged files are left untouched on disk.
            if (!fixed.equals(text)) Files.writeString(file, fixed, StandardCharsets.UTF_8);
        }
    }

    /**
     * Inside each declare-styleable block, format is removed from any attr that names an android:
     * attribute, in either attribute order. For example, <attr name="android:textColor"
     * format="color"/> becomes <attr name="android:textColor"/>. Text outside the blocks is copied
     * as it stands.
     */
    static String dropFrameworkFormats(String text) {
        StringBuilder out = new StringBuilder();
        int from = 0;
        while (true) {
            int start = text.indexOf("<declare-styleable", from);
            if (start < 0) break;
            int end = text.indexOf("</declare-styleable>", start);
            // A block without a closing tag ends the loop, and the rest is copied unchanged by the
            // final append.
            if (end < 0) break;
            out.append(text, from, start);
            out.append(text.substring(start, end)
                    .replaceAll("(<attr name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1")
                    .replaceAll("<attr format=\"[^\"]*\"\\s+(name=\"android:)", "<attr $1"));
            // from points at the closing tag, so that tag is copied with the next stretch of
            // outside text.
            from = end;
        }
        return out.append(text.substring(from)).toString();
    }

    static void copyTree(Path from, Path to) throws IOException {
        if (!Files.isDirectory(from)) return;
        List<Path> files;
        try (Stream<Path> walk = Files.walk(from)) {
            files = walk.filter(Files::isRegularFile).toList();
        }
        for (Path file : files) {
            Path out = to.resolve(from.relativize(file).toString());
            // Existing files are replaced only when the source lies under the project's src. For
            // example, if two libraries both ship fonts/a.ttf, the earlier library's copy stays.
            if (Files.exists(out) && !from.startsWith(base.resolve("src"))) continue;
            Files.createDirectories(out.getParent());
            Files.copy(file, out, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /** Adds the libraries' permissions and application components that the app lacks. */
    static void mergeManifests(Path appManifest, List<Path> libraries, Path out) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // This is needed so that getAttributeNS can match the android and tools namespaces.
        factory.setNamespaceAware(true);
        Document app = factory.newDocumentBuilder().parse(appManifest.toFile());
        Element root = app.getDocumentElement();
        appPackage = root.getAttribute("package");
        Element application = (Element) root.getElementsByTagName("application").item(0);
        Set<String> names = new HashSet<>();
        // The key is the tag name followed by android:name, for example
        // "uses-permissionandroid.permission.INTERNET". The app's own entries are recorded first,
        // so they are never duplicated.
        for (Element element : children(root)) names.add(element.getTagName() + element.getAttributeNS(ANDROID_NS, "name"));
        for (Element element : children(application)) names.add(element.getTagName() + element.getAttributeNS(ANDROID_NS, "name"));

        for (Path library : libraries) {
            Path file = library.resolve("AndroidManifest.xml");
            if (!Files.exists(file)) continue;
            // The placeholder is replaced as plain text before parsing, so
            // ${applicationId}.provider becomes <appPackage>.provider.
            String text = Files.readString(file).replace("${applicationId}", appPackage);
            Document lib = factory.newDocumentBuilder().parse(new org.xml.sax.InputSource(new java.io.StringReader(text)));
            for (Element element : children(lib.getDocumentElement())) {
                // Only top-level uses-permission elements and the children of application are
                // taken; every other library element is ignored.
                if (element.getTagName().equals("uses-permission")) {
                    addOnce(app, root, element, names);
                } else if (element.getTagName().equals("application")) {
                    for (Element component : children(element)) addOnce(app, application, component, names);
                }
            }
        }
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
        transformer.transform(new DOMSource(app), new StreamResult(out.toFile()));
    }

    static void addOnce(Document app, Element parent, Element element, Set<String> names) {
        // A removed element is skipped before its key is recorded, so a later library's element
        // with the same name can still be added.
        if ("remove".equals(element.getAttributeNS(TOOLS_NS, "node"))) return;
        // When the key is already present the element is skipped, so among libraries the first in
        // list order wins.
        if (!names.add(element.getTagName() + element.getAttributeNS(ANDROID_NS, "name"))) return;
        // A deep import is needed because a node from the library document cannot be appended to
        // the app document.
        Element copy = (Element) app.importNode(element, true);
        dropTools(copy);
        parent.appendChild(copy);
    }

    static void dropTools(Element element) {
        // The loop runs backwards because the attribute map is live and each removal shifts the
        // later indices.
        for (int i = element.getAttributes().getLength() - 1; i >= 0; i--) {
            Node attribute = element.getAttributes().item(i);
            if (TOOLS_NS.equals(attribute.getNamespaceURI())) element.removeAttributeNode((org.w3c.dom.Attr) attribute);
        }
        for (Element child : children(element)) dropTools(child);
    }

    static List<Element> children(Element parent) {
        List<Element> list = new ArrayList<>();
        NodeList nodes = parent.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            // Only element nodes are kept; text and comment nodes are skipped.
            if (nodes.item(i) instanceof Element element) list.add(element);
        }
        return list;
    }

    /**
     * AARs ship no R class. Each library package gets one with the names of its own R.txt and the
     * ids of the app's final table; a name missing from that table is left 0.
     */
    static void writeLibraryR(List<Path> libraries, Path appSymbols, Path gen) throws IOException {
        Map<String, String> values = new HashMap<>();
        for (String line : Files.readAllLines(appSymbols)) {
            // An R.txt line such as "int id title 0x7f080001" maps the key "id title" to its
            // value. The limit of 4 keeps a styleable's "{ 0x..., 0x... }" list whole as the
            // value.
            String[] parts = line.split(" ", 4);
            if (parts.length == 4) values.put(parts[1] + " " + parts[2], parts[3]);
        }
        // The app's package is seeded here, so the R that aapt wrote is not overwritten. A package
        // shared by several libraries is written once, by the first of them.
        Set<String> done = new HashSet<>(Set.of(appPackage));
        for (Path library : libraries) {
            Path symbols = library.resolve("R.txt");
            Path manifest = library.resolve("AndroidManifest.xml");
            if (!Files.exists(symbols) || !Files.exists(manifest)) continue;
            java.util.regex.Matcher matcher = java.util.regex.Pattern.compile("package=\"([^\"]+)\"")
                    .matcher(Files.readString(manifest));
            if (!matcher.find() || !done.add(matcher.group(1))) continue;
            String pkg = matcher.group(1);
            // The TreeMap sorts the inner classes by type, and the LinkedHashSet keeps R.txt order
            // while dropping repeated names.
            Map<String, Set<String>> byType = new java.util.TreeMap<>();
            for (String line : Files.readAllLines(symbols)) {
                String[] parts = line.split(" ", 4);
                if (parts.length < 3) continue;
                byType.computeIfAbsent(parts[1], k -> new LinkedHashSet<>()).add(parts[0] + " " + parts[2]);
            }
            StringBuilder java = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
            for (Map.Entry<String, Set<String>> type : byType.entrySet()) {
                java.append("  public static final class ").append(type.getKey()).append(" {\n");
                for (String field : type.getValue()) {
                    String[] parts = field.split(" ");
                    String value = values.get(type.getKey() + " " + parts[1]);
                    if (value == null) value = parts[0].equals("int[]") ? "{}" : "0";
                    // An array value from the app table, such as "{ 0x1, 0x2 }", becomes "new
                    // int[]{ 0x1, 0x2 }", and a missing one becomes "new int[]{}".
                    if (parts[0].equals("int[]")) value = "new int[]" + value;
                    java.append("    public static ").append(parts[0]).append(' ').append(parts[1])
                            .append(" = ").append(value).append(";\n");
                }
                java.append("  }\n");
            }
            // Each class goes under gen, in the package folders next to the app's R.
            Path out = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
            Files.createDirectories(out.getParent());
            Files.writeString(out, java.append("}\n"));
        }
    }
}
