/*
 * Builds the Android resources and class folders that a plain JVM build and its tests need. main
 * reads the runtime and test AAR lists, loads the framework's attribute names, then copies each
 * runtime AAR's jars into classes and rewrites its res/ entries into a numbered folder under
 * aar-res, collecting library package names along the way. A single aapt package call then
 * compiles the app res, those folders and the assets into generated R sources and resources.ap_.
 * Finally it writes a properties file that points at the manifest and that .ap_. frameworkAttrs
 * must be filled before unpackRes runs, because filterValues reads it.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Build step run by Maven (generate-sources), standing in for the Android Gradle plugin's resource work:
 * unpacks the AARs' classes into the class output, filters each AAR's res/ for Debian's aapt (API 29
 * framework), runs aapt on the app's res, the libraries' res and the assets (R classes + resources .ap_),
 * and writes Robolectric's test_config.properties.
 * Usage: java PrepareRes.java BASEDIR BUILDDIR FRAMEWORK_RES_APK
 */
public class PrepareRes {
    /**
     * Set once by main from the first two arguments and made absolute, so the paths handed to aapt
     * and written into the properties file do not depend on the working directory.
     */
    static Path base, build;
    /**
     * Every NAME found as android:attr/NAME in the framework APK dump; filterValues uses it to
     * decide whether a styleable may reference android:NAME as is.
     */
    static Set<String> frameworkAttrs = new HashSet<>();

    public static void main(String[] args) throws Exception {
        base = Paths.get(args[0]).toAbsolutePath();
        build = Paths.get(args[1]).toAbsolutePath();
        String framework = args[2];
        List<String> runtime = readList(build.resolve("aar-runtime.txt"));
        List<String> test = readList(build.resolve("aar-test.txt"));
        // An AAR listed in both files is dropped from the test list, so its classes are unpacked
        // only once, into classes.
        test.removeAll(runtime);
        // Has to run before the unpack loop, because unpackRes calls filterValues, which reads
        // frameworkAttrs.
        readFrameworkAttrs(framework);

        Path classes = Files.createDirectories(build.resolve("classes"));
        Path testClasses = Files.createDirectories(build.resolve("test-classes"));
        Path resRoot = build.resolve("aar-res");
        // Clearing first keeps files from an earlier run out of the numbered folders that are
        // reused below.
        deleteTree(resRoot);
        List<String> resDirs = new ArrayList<>();
        List<String> packages = new ArrayList<>();
        // Runtime AARs are numbered from 1 in list order, and each gets its own two-digit folder;
        // the third AAR's res goes to aar-res/03.
        int n = 0;
        for (String aar : runtime) {
            n++;
            try (ZipFile zip = new ZipFile(aar)) {
                unpackClasses(zip, classes);
                Path res = resRoot.resolve(String.format("%02d", n));
                // Only an AAR that yielded at least one res file contributes an -S directory.
                if (unpackRes(zip, res)) resDirs.add(res.toString());
                String pkg = packageOf(zip);
                ZipEntry rtxt = zip.getEntry("R.txt");
                // A package goes to --extra-packages only if the AAR has a manifest package and a
                // non-empty R.txt and the package is not already listed, so each distinct package
                // is named once.
                if (pkg != null && rtxt != null && rtxt.getSize() > 0 && !packages.contains(pkg)) packages.add(pkg);
            }
        }
        for (String aar : test) {
            try (ZipFile zip = new ZipFile(aar)) { unpackClasses(zip, testClasses); }
        }

        Path gen = build.resolve("generated-sources/aapt");
        // Deleting and recreating the output folder drops R sources left over from packages that
        // are no longer present.
        deleteTree(gen);
        Files.createDirectories(gen);
        // -f overwrites the .ap_, -m writes R.java under package folders below -J, and
        // --auto-add-overlay lets the library -S folders add resources that the app's res does not
        // define; the app res is the first -S.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-I", framework,
                "-J", gen.toString(), "-F", build.resolve("resources.ap_").toString(),
                "-S", base.resolve("src/main/res").toString()));
        // Library res folders follow in the same order as the runtime AAR list.
        for (String r : resDirs) { cmd.add("-S"); cmd.add(r); }
        if (Files.isDirectory(base.resolve("src/main/assets"))) {
            cmd.add("-A"); cmd.add(base.resolve("src/main/assets").toString());
        }
        // Packages are joined with ':'; for example a.b and c.d become "a.b:c.d".
        if (!packages.isEmpty()) { cmd.add("--extra-packages"); cmd.add(String.join(":", packages)); }
        // inheritIO sends aapt's output to the build log; any nonzero exit aborts the step with an
        // exception.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");

        // Written below test-classes at com/android/tools so the file is found on the test
        // classpath under that resource path.
        Path config = Files.createDirectories(testClasses.resolve("com/android/tools")).resolve("test_config.properties");
        Files.writeString(config,
                "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml") + "\n"
                + "android_resource_apk=" + build.resolve("resources.ap_") + "\n"
                + "android_custom_package=jp.co.welvevik.ipc_mf18p\n");
    }

    /**
     * Returns a mutable list because main calls removeAll on it. A missing or blank file gives an
     * empty list; otherwise the text is split on the platform path separator (':' on Unix, ';' on
     * Windows).
     */
    static List<String> readList(Path f) throws IOException {
        if (!Files.exists(f)) return new ArrayList<>();
        String s = Files.readString(f).trim();
        if (s.isEmpty()) return new ArrayList<>();
        return new ArrayList<>(Arrays.asList(s.split(File.pathSeparator)));
    }

    static void readFrameworkAttrs(String framework) throws Exception {
        // stderr is merged into stdout so the single reader drains both; every android:attr/NAME
        // match on any line adds NAME, including several matches on one line.
        Process p = new ProcessBuilder("aapt", "dump", "resources", framework).redirectErrorStream(true).start();
        Pattern attr = Pattern.compile("android:attr/([A-Za-z0-9_]+)");
        try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8))) {
            for (String line; (line = r.readLine()) != null; ) {
                Matcher m = attr.matcher(line);
                while (m.find()) frameworkAttrs.add(m.group(1));
            }
        }
        // The wait comes only after all output has been read, so the child cannot stall on a full
        // pipe.
        p.waitFor();
    }

    static void unpackClasses(ZipFile zip, Path out) throws IOException {
        for (ZipEntry e : Collections.list(zip.entries())) {
            String name = e.getName();
            if (name.equals("classes.jar") || (name.startsWith("libs/") && name.endsWith(".jar"))) {
                try (ZipInputStream in = new ZipInputStream(zip.getInputStream(e))) {
                    for (ZipEntry c; (c = in.getNextEntry()) != null; ) {
                        // Directories and META-INF entries are skipped, except .kotlin_module
                        // files, which are kept.
                        if (c.isDirectory() || (c.getName().startsWith("META-INF/") && !c.getName().endsWith(".kotlin_module"))) continue;
                        Path target = out.resolve(c.getName());
                        Files.createDirectories(target.getParent());
                        // Files.copy reads only the current nested entry from the ZipInputStream.
                        Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            }
        }
    }

    /**
     * Reads the AAR manifest as UTF-8 text and returns the first package="..." value, or null when
     * there is no manifest or no match.
     */
    static String packageOf(ZipFile zip) throws IOException {
        ZipEntry m = zip.getEntry("AndroidManifest.xml");
        if (m == null) return null;
        String xml = new String(zip.getInputStream(m).readAllBytes(), StandardCharsets.UTF_8);
        Matcher pm = Pattern.compile("package=\"([^\"]+)\"").matcher(xml);
        return pm.find() ? pm.group(1) : null;
    }

    /**
     * Matches a trailing version qualifier on a res folder name; for example "values-v31" yields
     * 31.
     */
    static final Pattern API = Pattern.compile("-v(\\d+)$");

    /**
     * Works in two passes: the first reads every kept entry and gathers macro definitions from all
     * values XML, and the second writes the files. The first pass must finish before any inlining,
     * so a file can use a macro defined in another file. Returns true when at least one file was
     * kept.
     */
    static boolean unpackRes(ZipFile zip, Path out) throws IOException {
        Map<String, String> macros = new HashMap<>();
        Map<Path, byte[]> files = new LinkedHashMap<>();
        for (ZipEntry e : Collections.list(zip.entries())) {
            String name = e.getName();
            if (e.isDirectory() || !name.startsWith("res/")) continue;
            String[] parts = name.split("/");
            if (parts.length != 3) continue;
            Matcher api = API.matcher(parts[1]);
            // "drawable-v31" is dropped and "values-v21" is kept; folders without a -vN suffix are
            // always kept.
            if (api.find() && Integer.parseInt(api.group(1)) > 29) continue;
            byte[] data = zip.getInputStream(e).readAllBytes();
            if (parts[1].startsWith("values") && parts[2].endsWith(".xml")) {
                Matcher mm = MACRO.matcher(new String(data, StandardCharsets.UTF_8));
                while (mm.find()) macros.put(mm.group(1), mm.group(2).trim());
            }
            // The LinkedHashMap keeps the zip's entry order for the write pass.
            files.put(out.resolve(parts[1]).resolve(parts[2]), data);
        }
        for (Map.Entry<Path, byte[]> f : files.entrySet()) {
            Path target = f.getKey();
            Files.createDirectories(target.getParent());
            String dir = target.getParent().getFileName().toString();
            // Non-XML files such as images are copied byte for byte.
            if (!target.toString().endsWith(".xml")) { Files.write(target, f.getValue()); continue; }
            String xml = inlineMacros(new String(f.getValue(), StandardCharsets.UTF_8), macros);
            if (dir.startsWith("values")) xml = filterValues(xml);
            else if (dir.startsWith("layout")) xml = xml.replace("\"@id/", "\"@+id/");
            Files.writeString(target, xml);
        }
        return !files.isEmpty();
    }

    /**
     * Matches one <macro name="N">V</macro> whose value holds no element; group 1 is the name and
     * group 2 is the raw value.
     */
    static final Pattern MACRO = Pattern.compile("<macro name=\"([^\"]+)\">([^<]*)</macro>");

    static String inlineMacros(String xml, Map<String, String> macros) {
        xml = MACRO.matcher(xml).replaceAll("");
        for (int i = 0; i < 3 && xml.contains("@macro/"); i++) {
            Matcher m = Pattern.compile("@macro/([A-Za-z0-9_.]+)").matcher(xml);
            StringBuilder sb = new StringBuilder();
            while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(macros.getOrDefault(m.group(1), "")));
            m.appendTail(sb);
            xml = sb.toString();
        }
        return xml;
    }

    static String filterValues(String xml) {
        // <id name="x"/> becomes an id item, and a dimen whose value ends in % becomes a fraction
        // item; for example <dimen name="w">50%</dimen> is rewritten as type dimen with format
        // fraction.
        xml = xml.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
        xml = xml.replaceAll("<dimen name=\"([^\"]+)\">([^<]*%)</dimen>", "<item type=\"dimen\" format=\"fraction\" name=\"$1\">$2</item>");
        // Inside each declare-styleable, an android:NAME attr known to the framework loses its
        // format, while an unknown one is renamed android_NAME and gets format float when it has
        // none.
        Matcher styleable = Pattern.compile("(?s)<declare-styleable.*?</declare-styleable>").matcher(xml);
        StringBuilder sb = new StringBuilder();
        while (styleable.find()) {
            String block = styleable.group();
            Matcher attr = Pattern.compile("<attr\\b([^>]*?)(/?)>").matcher(block);
            StringBuilder bb = new StringBuilder();
            while (attr.find()) {
                String attrs = attr.group(1);
                Matcher an = Pattern.compile("name=\"android:([A-Za-z0-9_]+)\"").matcher(attrs);
                String repl = attr.group();
                if (an.find()) {
                    repl = frameworkAttrs.contains(an.group(1))
                            ? "<attr" + attrs.replaceAll("\\s*format=\"[^\"]*\"", "") + attr.group(2) + ">"
                            : "<attr" + attrs.replace("android:", "android_")
                              + (attrs.contains("format=") ? "" : " format=\"float\"") + attr.group(2) + ">"; // android:lStar
                }
                // quoteReplacement keeps any $ or \ in the XML literal during appendReplacement.
                attr.appendReplacement(bb, Matcher.quoteReplacement(repl));
            }
            attr.appendTail(bb);
            styleable.appendReplacement(sb, Matcher.quoteReplacement(bb.toString()));
        }
        styleable.appendTail(sb);
        return sb.toString();
    }

    /**
     * Deletes children before parents by walking in reverse path order; a missing path is a no-op.
     */
    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            for (Path x : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(x);
        }
    }
}
