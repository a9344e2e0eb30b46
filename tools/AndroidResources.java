/*
 * Turns Android resources into inputs for a Maven build: unpacked library classes, resources that
 * Debian's aapt 1 accepts, R classes and Robolectric's config. main unpacks each AAR only when the
 * AAR list changes. It then copies and rewrites the app's and each main AAR's res folder, runs one
 * aapt package over them all to get resources.ap_ and a merged R.txt, and writes R classes from
 * that single table, so every package shares one set of ids. main sets the static fields project,
 * target and frameworkAttrs, and the helpers read them, so frameworkAttrs must be filled before
 * fixResources runs.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Build step run by the pom (exec-maven-plugin, generate-sources): there is no Android Gradle plugin here.
 * Unpacks the AARs Maven resolved (classes into target/classes, test-only ones into target/test-classes),
 * fixes their resources up for Debian's aapt 1, runs aapt over the app's and the libraries' resources,
 * writes one R class for each library package and for the project's own R packages, and the
 * test_config.properties that Robolectric reads.
 *
 * args: projectDir targetDir framework-res.apk
 */
public class AndroidResources {
    /**
     * A res folder with a -vN qualifier above this is skipped. drawable-v21 and values-v29 are
     * kept, while values-v31 and values-night-v30 are dropped.
     */
    static final int MAX_API = 29;
    /** R packages the project's code imports: each gets every symbol of the table. */
    static final List<String> PROJECT_PACKAGES = List.of("com.zoho.desk.supportez", "com.zoho.desk.asap",
            "com.zoho.desk.asap.asap_community", "com.zoho.desk.asap.asap_tickets", "com.zoho.desk.asap.kb",
            "com.zoho.desk.common.asap.base", "com.zoho.livechat.android", "com.zoho.accounts.clientframework");

    /**
     * Absolute paths set first thing in main. frameworkAttrs() and existingRPackages() read them
     * as well.
     */
    static Path project, target;
    /**
     * Attribute names that framework-res defines. fixValues and fixXml keep android: names found
     * here and rename or drop the rest.
     */
    static Set<String> frameworkAttrs;

    public static void main(String[] args) throws Exception {
        project = Paths.get(args[0]).toAbsolutePath();
        target = Paths.get(args[1]).toAbsolutePath();
        Path frameworkRes = Paths.get(args[2]);
        // A missing or blank list file reads as an empty list, so nothing is unpacked.
        List<Path> mainAars = readList(target.resolve("aars-main.txt"));
        List<Path> allAars = readList(target.resolve("aars-all.txt"));
        Path classes = target.resolve("classes"), testClasses = target.resolve("test-classes");
        Path unpacked = target.resolve("aar");
        Path stamp = target.resolve("aar/.unpacked");
        String aarList = allAars.toString();
        // The stamp holds the list's toString, so unzipping reruns only when the stamp is absent
        // or the set or order of AARs differs from the last run.
        if (!Files.exists(stamp) || !Files.readString(stamp).equals(aarList)) {
            for (Path aar : allAars) {
                // The directory is the file name without .aar, so two AARs with the same file name
                // unpack into one directory.
                Path dir = unpacked.resolve(aar.getFileName().toString().replaceAll("\\.aar$", ""));
                unzip(aar, dir);
                // AARs in aars-main.txt go to the main classes. Those only in aars-all.txt go to
                // test-classes.
                Path out = mainAars.contains(aar) ? classes : testClasses;
                List<Path> jars = new ArrayList<>();
                if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
                if (Files.isDirectory(dir.resolve("libs")))
                    try (Stream<Path> s = Files.list(dir.resolve("libs"))) { s.filter(p -> p.toString().endsWith(".jar")).forEach(jars::add); }
                for (Path jar : jars) unzip(jar, out);
            }
            Files.createDirectories(stamp.getParent());
            Files.writeString(stamp, aarList);
        }

        // This must come before any fixResources call, because fixValues and fixXml consult
        // frameworkAttrs.
        frameworkAttrs = frameworkAttrs(frameworkRes);
        Path libRes = target.resolve("aar-res");
        // Cleared each run, so res files removed from a library do not linger in the rewritten
        // copies.
        deleteTree(libRes);
        // -m makes package directories under -J. --auto-add-overlay lets later -S folders add
        // resources that earlier ones lack instead of failing.
        List<String> aaptArgs = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--no-version-vectors", "-M", project.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", frameworkRes.toString()));
        Path gen = target.resolve("generated-sources/r");
        deleteTree(gen);
        Files.createDirectories(gen);
        Path appResFixed = libRes.resolve("_app");
        fixResources(project.resolve("src/main/res"), appResFixed, false);
        // The app's folder is added before any library's, so its resources take precedence among
        // the -S folders.
        aaptArgs.addAll(List.of("-S", appResFixed.toString()));
        Map<String, Path> libRTxt = new LinkedHashMap<>();
        for (Path aar : mainAars) {
            Path dir = unpacked.resolve(aar.getFileName().toString().replaceAll("\\.aar$", ""));
            String pkg = manifestPackage(dir.resolve("AndroidManifest.xml"));
            // The first AAR declaring a package supplies its R.txt, and later duplicates are
            // ignored.
            if (pkg != null && Files.exists(dir.resolve("R.txt")) && !libRTxt.containsKey(pkg))
                libRTxt.put(pkg, dir.resolve("R.txt"));
            Path res = dir.resolve("res");
            // An AAR with no resources adds no -S folder, but its R.txt was still recorded above.
            if (!Files.isDirectory(res) || isEmptyDir(res)) continue;
            Path fixed = libRes.resolve(dir.getFileName());
            fixResources(res, fixed, true);
            aaptArgs.addAll(List.of("-S", fixed.toString()));
        }
        Path assets = project.resolve("src/main/assets");
        if (Files.isDirectory(assets)) aaptArgs.addAll(List.of("-A", assets.toString()));
        Path symbols = target.resolve("r-symbols");
        Files.createDirectories(symbols);
        Path apk = target.resolve("resources.ap_");
        // aapt's own R.java goes to r-app and is not used further. The text symbols in
        // r-symbols/R.txt are the table read below.
        aaptArgs.addAll(List.of("-J", target.resolve("r-app").toString(), "--output-text-symbols", symbols.toString(),
                "-F", apk.toString()));
        deleteTree(target.resolve("r-app"));
        Files.createDirectories(target.resolve("r-app"));
        Process p = new ProcessBuilder(aaptArgs).inheritIO().start();
        // aapt's output goes to this process's console, and a nonzero exit stops the build step.
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");

        // Keys look like "layout main" and values like "int 0x7f0b0001", with the ids that the
        // merged package assigned.
        Map<String, String> table = readSymbols(symbols.resolve("R.txt"));
        Set<String> existing = existingRPackages();
        Set<String> written = new HashSet<>();
        for (String pkg : PROJECT_PACKAGES) {
            // Project packages get every symbol, so any R reference the project's code makes
            // resolves.
            writeR(gen, pkg, table, table.keySet());
            written.add(pkg);
        }
        for (Map.Entry<String, Path> e : libRTxt.entrySet()) {
            String pkg = e.getKey();
            // A package that is already written or has a hand-kept R.java is skipped. Otherwise it
            // gets only the symbols named in its own R.txt, with values taken from the merged
            // table.
            if (written.contains(pkg) || existing.contains(pkg)) continue;
            writeR(gen, pkg, table, readSymbols(e.getValue()).keySet());
            written.add(pkg);
        }

        // Robolectric loads this resource from the test classpath. android_custom_package names
        // the app's R package.
        Path config = testClasses.resolve("com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_merged_manifest=" + project.resolve("src/main/AndroidManifest.xml") + "\n"
                + "android_resource_apk=" + apk + "\n"
                + "android_merged_assets=" + assets + "\n"
                + "android_custom_package=com.zoho.desk.supportez\n");
    }

    static List<Path> readList(Path f) throws IOException {
        if (!Files.exists(f)) return List.of();
        String s = Files.readString(f).trim();
        if (s.isEmpty()) return List.of();
        // Entries are separated by the platform path separator, for example ':' on Linux.
        return Arrays.stream(s.split(File.pathSeparator)).map(Paths::get).collect(Collectors.toList());
    }

    static void unzip(Path zip, Path out) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(Files.newInputStream(zip)))) {
            ZipEntry e;
            while ((e = in.getNextEntry()) != null) {
                String name = e.getName();
                // Jar signature files are skipped. Their signatures would not match once classes
                // from many jars share one directory.
                if (name.startsWith("META-INF/") && (name.endsWith(".SF") || name.endsWith(".RSA") || name.endsWith(".DSA")))
                    continue;
                // module-info and multi-release versions would collide across jars or shadow the
                // base classes, so they are not copied.
                if (name.equals("module-info.class") || name.startsWith("META-INF/versions/")) continue;
                Path dest = out.resolve(name).normalize();
                // Entries whose normalized path escapes out, such as "../x", are ignored.
                if (!dest.startsWith(out)) continue;
                if (e.isDirectory()) { Files.createDirectories(dest); continue; }
                Files.createDirectories(dest.getParent());
                // Existing files are replaced, so a later jar's class overwrites an earlier one's
                // of the same name.
                Files.copy(in, dest, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static boolean isEmptyDir(Path d) throws IOException {
        try (Stream<Path> s = Files.list(d)) { return s.findAny().isEmpty(); }
    }

    static void deleteTree(Path d) throws IOException {
        if (!Files.exists(d)) return;
        try (Stream<Path> s = Files.walk(d)) {
            // Reverse order lists children before their parents, so each directory is empty when
            // it is deleted.
            for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
        }
    }

    static String manifestPackage(Path manifest) throws IOException {
        if (!Files.exists(manifest)) return null;
        // Takes the first package="..." in the text; no match returns null.
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
        return m.find() ? m.group(1) : null;
    }

    static Set<String> frameworkAttrs(Path apk) throws Exception {
        Path cache = target.resolve("framework-attrs.txt");
        // The attribute list is cached in target/framework-attrs.txt and reused whenever that file
        // exists.
        if (!Files.exists(cache)) {
            Process p = new ProcessBuilder("aapt", "dump", "resources", apk.toString()).redirectErrorStream(true).start();
            Set<String> names = new TreeSet<>();
            // The output is read fully before waitFor, so a full pipe cannot stall aapt. stderr is
            // merged into it.
            Matcher m = Pattern.compile("android:attr/([A-Za-z0-9_]+)").matcher(new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
            while (m.find()) names.add(m.group(1));
            if (p.waitFor() != 0) throw new IllegalStateException("aapt dump failed");
            Files.createDirectories(target);
            Files.write(cache, names);
        }
        return new HashSet<>(Files.readAllLines(cache));
    }

    /** Copies a res folder, rewriting what aapt 1 (framework API 29) cannot read. */
    static void fixResources(Path res, Path out, boolean library) throws IOException {
        // A missing res folder still yields an empty output directory.
        if (!Files.isDirectory(res)) { Files.createDirectories(out); return; }
        Map<String, String> macros = new HashMap<>();
        List<Path> files;
        try (Stream<Path> s = Files.walk(res)) { files = s.filter(Files::isRegularFile).collect(Collectors.toList()); }
        Pattern macro = Pattern.compile("<macro name=\"([^\"]+)\">([^<]*)</macro>");
        // Macros are gathered from all values* files first, so a reference in any file can be
        // replaced. With a duplicate name, the last one read wins.
        for (Path f : files) {
            if (!f.getParent().getFileName().toString().startsWith("values") || !f.toString().endsWith(".xml")) continue;
            Matcher m = macro.matcher(Files.readString(f));
            while (m.find()) macros.put(m.group(1), m.group(2).trim());
        }
        for (Path f : files) {
            String folder = f.getParent().getFileName().toString();
            Matcher v = Pattern.compile("-v(\\d+)(-|$)").matcher(folder);
            if (v.find() && Integer.parseInt(v.group(1)) > MAX_API) continue;
            Path dest = out.resolve(res.relativize(f));
            Files.createDirectories(dest.getParent());
            if (!f.toString().endsWith(".xml")) { Files.copy(f, dest, StandardCopyOption.REPLACE_EXISTING); continue; }
            String s = Files.readString(f);
            for (Map.Entry<String, String> e : macros.entrySet())
                s = s.replace("\"@macro/" + e.getKey() + "\"", "\"" + e.getValue() + "\"")
                        .replace(">@macro/" + e.getKey() + "<", ">" + e.getValue() + "<");
            if (folder.startsWith("values")) s = fixValues(s);
            else s = fixXml(s);
            Files.writeString(dest, s);
        }
    }

    static String fixValues(String s) {
        // Macro definitions are removed, since their uses were already inlined.
        s = s.replaceAll("<macro name=\"[^\"]+\">[^<]*</macro>", "");
        // <id name="a"/> becomes <item type="id" name="a"/>. The next line does the same for an
        // empty <id></id> pair.
        s = s.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
        s = s.replaceAll("<id name=\"([^\"]+)\"\\s*>\\s*</id>", "<item type=\"id\" name=\"$1\"/>");
        // A percentage dimen such as 50% is rewritten as a generic dimen item.
        s = s.replaceAll("<dimen name=\"([^\"]+)\">([0-9.]+%)</dimen>", "<item type=\"dimen\" name=\"$1\">$2</item>");
        // android: attributes: in styleables drop their format; the ones API 29 lacks become app attrs of the same field name
        Matcher m = Pattern.compile("<attr ([^>]*?)name=\"android:([A-Za-z0-9_]+)\"([^>]*?)(/?)>").matcher(s);
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
            // For example, <attr name="android:foo" format="color"/> keeps only name="android:foo"
            // when foo is in framework-res. Otherwise it becomes an app attr named android_foo
            // that accepts any basic format.
            String name = m.group(2), rest = (m.group(1) + m.group(3)).replaceAll("\\s*format=\"[^\"]*\"", "").trim();
            rest = rest.isEmpty() ? "" : " " + rest;
            String rep = frameworkAttrs.contains(name) ? "<attr name=\"android:" + name + "\"" + rest + m.group(4) + ">"
                    : "<attr name=\"android_" + name + "\" format=\"reference|color|float|dimension|integer|string|boolean\"" + rest + m.group(4) + ">";
            m.appendReplacement(sb, Matcher.quoteReplacement(rep));
        }
        m.appendTail(sb);
        s = sb.toString();
        // style items naming framework attributes API 29 lacks
        Matcher it = Pattern.compile("<item name=\"android:([A-Za-z0-9_]+)\"[^>]*>[^<]*</item>").matcher(s);
        sb = new StringBuilder();
        while (it.find()) it.appendReplacement(sb, Matcher.quoteReplacement(frameworkAttrs.contains(it.group(1)) ? it.group() : ""));
        it.appendTail(sb);
        return sb.toString();
    }

    static String fixXml(String s) {
        // @id becomes @+id so an id referenced before its definition is still created.
        s = s.replace("\"@id/", "\"@+id/");
        Matcher m = Pattern.compile("\\s+android:([A-Za-z0-9_]+)=\"[^\"]*\"").matcher(s);
        StringBuilder sb = new StringBuilder();
        while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(frameworkAttrs.contains(m.group(1)) ? m.group() : ""));
        m.appendTail(sb);
        return sb.toString();
    }

    /** R.txt lines: "int type name value" or "int[] styleable name { a, b }"; key "type name". */
    static Map<String, String> readSymbols(Path f) throws IOException {
        Map<String, String> map = new LinkedHashMap<>();
        for (String line : Files.readAllLines(f)) {
            // The split limit of 4 keeps a styleable's "{ a, b }" together as the value.
            String[] parts = line.trim().split(" ", 4);
            if (parts.length < 4) continue;
            // Insertion order follows the file, and a repeated key keeps its last value.
            map.put(parts[1] + " " + parts[2], parts[0] + " " + parts[3]);
        }
        return map;
    }

    static Set<String> existingRPackages() throws IOException {
        Set<String> pkgs = new HashSet<>();
        try (Stream<Path> s = Files.walk(project.resolve("src/main/java"))) {
            for (Path f : s.filter(p -> p.getFileName().toString().equals("R.java")).collect(Collectors.toList()))
                pkgs.add(project.resolve("src/main/java").relativize(f.getParent()).toString().replace(File.separatorChar, '.'));
        }
        return pkgs;
    }

    static void writeR(Path gen, String pkg, Map<String, String> table, Set<String> keys) throws IOException {
        // A TreeMap sorts the inner classes by type name. Symbols within a type follow the
        // iteration order of keys.
        Map<String, StringBuilder> types = new TreeMap<>();
        for (String key : keys) {
            String value = table.get(key);
            // Keys missing from the merged table, such as symbols of a library that aapt did not
            // see, are dropped.
            if (value == null) continue;
            String[] k = key.split(" ", 2), v = value.split(" ", 2);
            String decl = v[0].equals("int[]")
                    ? "    public static final int[] " + k[1] + " = " + v[1] + ";\n"
                    : "    public static final int " + k[1] + " = " + v[1] + ";\n";
            types.computeIfAbsent(k[0], t -> new StringBuilder()).append("  ").append(decl);
        }
        StringBuilder out = new StringBuilder("/* Written by tools/AndroidResources.java from aapt's symbol table. */\npackage " + pkg + ";\n\npublic final class R {\n");
        for (Map.Entry<String, StringBuilder> e : types.entrySet())
            out.append("  public static final class ").append(e.getKey()).append(" {\n").append(e.getValue()).append("  }\n");
        out.append("}\n");
        // For example, com.a.b becomes gen/com/a/b/R.java.
        Path file = gen.resolve(pkg.replace('.', File.separatorChar)).resolve("R.java");
        Files.createDirectories(file.getParent());
        Files.writeString(file, out.toString());
    }
}
