/*
 * Prepares Android build inputs for a Maven build that uses aapt (v1), with main choosing one of
 * three modes from its first argument. unpack spreads each AAR into its own work folder and pours
 * all their jar classes into one classes folder, skipping AARs already done. aapt then reads those
 * work folders: it strips framework attributes aapt cannot link, packages the app's res with every
 * library res, and writes a small R.java per library package whose ids come from the app's R.txt.
 * So unpack has to run before aapt. sources separately copies the source tree, leaving out listed
 * paths.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Build helper run by Maven (exec-maven-plugin, `java tools/BuildPrep.java ...`, JDK source launcher).
 *  sources LEFT_OUT SRC_DIR OUT_DIR
 *      copies SRC_DIR to OUT_DIR less every path that LEFT_OUT names (a line ending in / names a folder),
 *      less R.java, whose one built copy is aapt's
 *  aapt ... R_JAVA (8th arg): the ids that R_JAVA gives are pinned for aapt in a public.xml
 *  unpack AAR_DIR WORK_DIR CLASSES_DIR
 *      every *.aar in AAR_DIR -> WORK_DIR/<name>/ (res, R.txt, AndroidManifest.xml, classes.jar, libs/)
 *      and the classes of classes.jar + libs/*.jar -> CLASSES_DIR
 *  aapt MANIFEST APP_RES WORK_DIR FRAMEWORK_RES GEN_DIR RES_APK SYMBOLS_DIR
 *      aapt package with the app's res first, then every AAR's res (overlays) -> app R.java, resources.ap_,
 *      R.txt; then a lean R.java per AAR package from that AAR's R.txt with the app's ids (as AGP does).
 *  unpack ... SKIP_DIR   (5th arg) skips AARs whose file also lies in SKIP_DIR (used for test-only AARs)
 */
public class BuildPrep {
    public static void main(String[] a) throws Exception {
        // The fifth argument is optional; when it is absent, no AAR is skipped.
        if (a[0].equals("unpack")) unpack(Paths.get(a[1]), Paths.get(a[2]), Paths.get(a[3]), a.length > 4 ? Paths.get(a[4]) : null);
        else if (a[0].equals("aapt")) aapt(a);
        else if (a[0].equals("sources")) sources(Paths.get(a[1]), Paths.get(a[2]), Paths.get(a[3]));
        else throw new IllegalArgumentException(a[0]);
    }

    static void unpack(Path aars, Path work, Path classes, Path skipIfIn) throws IOException {
        Files.createDirectories(classes);
        if (!Files.isDirectory(aars)) return;
        List<Path> list;
        // Only the file name is checked against the skip folder. Sorting fixes the unpack order
        // from run to run.
        try (Stream<Path> s = Files.list(aars)) { list = s.filter(p -> p.toString().endsWith(".aar"))
                .filter(p -> skipIfIn == null || !Files.exists(skipIfIn.resolve(p.getFileName()))).sorted().collect(Collectors.toList()); }
        for (Path aar : list) {
            String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
            Path dir = work.resolve(name);
            Path stamp = dir.resolve(".unpacked");
            // An AAR is redone unless its stamp is at least as new as the AAR and its marker is
            // still in the classes folder. The marker check catches a wiped classes folder whose
            // work folder survived.
            if (Files.exists(stamp) && Files.getLastModifiedTime(stamp).compareTo(Files.getLastModifiedTime(aar)) >= 0
                    && Files.exists(classes.resolve("META-INF/.aars/" + name))) continue;
            Files.createDirectories(dir);
            try (ZipInputStream z = new ZipInputStream(Files.newInputStream(aar))) {
                for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
                    if (e.isDirectory()) continue;
                    String n = e.getName();
                    // Jars go two places: their classes into the shared classes folder, and the
                    // jar itself into the AAR's work folder.
                    if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                        byte[] jar = z.readAllBytes();
                        extractJar(jar, classes);
                        write(dir.resolve(n), jar);
                    } else if (n.startsWith("res/values") && n.endsWith(".xml")) {
                        write(dir.resolve(n), forAaptV1(new String(z.readAllBytes(), "UTF-8")).getBytes("UTF-8"));
                    } else if (n.startsWith("res/") || n.equals("R.txt") || n.equals("AndroidManifest.xml")
                            || n.equals("public.txt") || n.startsWith("assets/")) {
                        write(dir.resolve(n), z.readAllBytes());
                    }
                }
            }
            // Marker and stamp are written only after the whole AAR is read. An exception midway
            // leaves no stamp, so the next run unpacks that AAR again.
            Files.createDirectories(classes.resolve("META-INF/.aars"));
            Files.write(classes.resolve("META-INF/.aars/" + name), new byte[0]);
            Files.write(stamp, new byte[0]);
        }
        System.out.println("[BuildPrep] " + list.size() + " AARs from " + aars + " -> " + classes);
    }

    /** aapt (v1) does not know aapt2's shorthand <id name="x"/>; rewrite it to <item type="id" name="x"/>. */
    static String forAaptV1(String xml) {
        // For example, <id name="a"/> becomes <item type="id" name="a"/>. Only the self-closing
        // form with name as its sole attribute matches.
        return xml.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
    }

    /** android:attr names of the framework-res.apk that aapt links against (Debian's is API 29), cached. */
    static Set<String> frameworkAttrs(String framework, Path cache) throws Exception {
        // The cache is used only when it is strictly newer than the framework file; otherwise aapt
        // dump runs again and rewrites it.
        if (Files.exists(cache) && Files.getLastModifiedTime(cache).compareTo(Files.getLastModifiedTime(Paths.get(framework))) > 0)
            return new HashSet<>(Files.readAllLines(cache));
        Process p = new ProcessBuilder("aapt", "dump", "resources", framework).redirectErrorStream(true).start();
        Set<String> out = new TreeSet<>();
        Pattern spec = Pattern.compile("spec resource 0x[0-9a-f]+ android:attr/(\\w+)");
        try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
            // Only "spec resource" lines for android:attr entries are collected, keeping the bare
            // attribute name.
            for (String line; (line = r.readLine()) != null; ) { Matcher m = spec.matcher(line); if (m.find()) out.add(m.group(1)); }
        }
        p.waitFor();
        Files.write(cache, out);
        return out;
    }

    /** Newer AARs use android: attributes that the API-29 framework lacks (e.g. android:lStar, API 31): aapt (v1) refuses them. */
    static void dropUnknownAndroidAttrs(Path res, Set<String> known) throws IOException {
        if (!Files.isDirectory(res)) return;
        // decl matches a whole <attr name="android:x"/> declaration with its leading whitespace;
        // use matches one android:x="..." attribute with the whitespace before it.
        Pattern decl = Pattern.compile("\\s*<attr name=\"android:(\\w+)\"\\s*/>");
        Pattern use = Pattern.compile("\\s+android:(\\w+)=\"[^\"]*\"");
        List<Path> files;
        try (Stream<Path> s = Files.walk(res)) { files = s.filter(f -> f.toString().endsWith(".xml")).collect(Collectors.toList()); }
        for (Path f : files) {
            String x = Files.readString(f), y = x;
            for (Pattern pt : List.of(decl, use)) {
                Matcher m = pt.matcher(y);
                StringBuilder sb = new StringBuilder();
                while (m.find()) m.appendReplacement(sb, known.contains(m.group(1)) ? Matcher.quoteReplacement(m.group()) : "");
                m.appendTail(sb);
                y = sb.toString();
            }
            // A file is rewritten only when something was dropped.
            if (!y.equals(x)) { Files.writeString(f, y); System.out.println("[BuildPrep] dropped android: attrs unknown to the framework in " + f); }
        }
    }

    static void extractJar(byte[] jar, Path out) throws IOException {
        try (ZipInputStream z = new ZipInputStream(new ByteArrayInputStream(jar))) {
            for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
                // Every jar's META-INF/MANIFEST.MF would land on the same path in the shared
                // folder, so none is copied. Otherwise a later jar's entry overwrites an earlier
                // one's.
                if (e.isDirectory() || e.getName().equals("META-INF/MANIFEST.MF")) continue;
                write(out.resolve(e.getName()), z.readAllBytes());
            }
        }
    }

    static void write(Path p, byte[] b) throws IOException {
        Files.createDirectories(p.getParent());
        Files.write(p, b);
    }

    static void sources(Path leftOut, Path src, Path out) throws IOException {
        List<String> skip = new ArrayList<>();
        for (String line : Files.readAllLines(leftOut)) {
            // Anything after # is ignored, and blank lines are dropped.
            line = line.replaceAll("#.*", "").trim();
            if (!line.isEmpty()) skip.add(line);
        }
        // Reverse order deletes files before the folders holding them, so each folder is empty
        // when deleted.
        if (Files.exists(out)) try (Stream<Path> s = Files.walk(out)) {
            for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
        }
        Path base = src.resolve("com/melredor/android");
        int copied = 0, left = 0;
        List<Path> files;
        try (Stream<Path> s = Files.walk(src)) { files = s.filter(Files::isRegularFile).collect(Collectors.toList()); }
        for (Path f : files) {
            // LEFT_OUT entries are paths relative to com/melredor/android. For example, "debug/"
            // leaves out everything under com/melredor/android/debug, and "Foo.java" leaves out
            // only that one file.
            String rel = base.relativize(f).toString();
            boolean out1 = rel.equals("R.java") || skip.stream().anyMatch(x -> x.endsWith("/") ? rel.startsWith(x) : rel.equals(x));
            if (out1) { left++; continue; }
            // The copy keeps its path relative to SRC_DIR, not to the package folder.
            Path to = out.resolve(src.relativize(f));
            Files.createDirectories(to.getParent());
            Files.copy(f, to);
            copied++;
        }
        System.out.println("[BuildPrep] " + copied + " source files in the build, " + left + " left out (" + leftOut + ")");
    }

    /** public.xml that pins, for aapt, every id that R.java gives to a resource that APP_RES defines. */
    static Path pinIds(Path rJava, Path appRes, Path dir) throws IOException {
        Set<String> defined = new HashSet<>();
        // Group 2 is the type of an <item type="..."> tag; otherwise group 1, the tag name, is the
        // type. Group 3 is the resource name.
        Pattern named = Pattern.compile("<(string|plurals|color|item type=\\\"(\\w+)\\\")[^>]*? name=\\\"(\\w+)\\\"");
        List<Path> res;
        try (Stream<Path> s = Files.walk(appRes)) { res = s.filter(Files::isRegularFile).collect(Collectors.toList()); }
        for (Path f : res) {
            // Qualifiers are cut from the folder name, so drawable-hdpi/icon.png counts as
            // "drawable icon" and values-fr counts as values.
            String folder = f.getParent().getFileName().toString().split("-")[0];
            if (!folder.equals("values")) { defined.add(folder + " " + f.getFileName().toString().split("\\.")[0]); continue; }
            Matcher m = named.matcher(Files.readString(f));
            while (m.find()) defined.add((m.group(2) != null ? m.group(2) : m.group(1)) + " " + m.group(3));
        }
        Pattern cls = Pattern.compile("class (\\w+) \\{"), field = Pattern.compile("int (\\w+)\\s*=\\s*(0x[0-9a-fA-F]+|\\d+);");
        StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        String type = null;
        for (String line : Files.readAllLines(rJava)) {
            Matcher c = cls.matcher(line), f = field.matcher(line);
            // A nested class line sets the current resource type; the outer R class is ignored.
            // Fields are pinned only for resources the app's own res defines.
            if (c.find() && !c.group(1).equals("R")) type = c.group(1);
            else if (f.find() && type != null && defined.contains(type + " " + f.group(1)))
                x.append("    <public type=\"").append(type).append("\" name=\"").append(f.group(1))
                 .append("\" id=\"0x").append(Integer.toHexString(Integer.decode(f.group(2)))).append("\"/>\n");
        }
        Path pub = dir.resolve("pinned-res/values/public.xml");
        Files.createDirectories(pub.getParent());
        Files.writeString(pub, x.append("</resources>\n"));
        // Returns the pinned-res folder, which is passed to aapt as an extra -S.
        return pub.getParent().getParent();
    }

    static void aapt(String[] a) throws Exception {
        Path manifest = Paths.get(a[1]), appRes = Paths.get(a[2]), work = Paths.get(a[3]);
        String framework = a[4];
        Path gen = Paths.get(a[5]), apk = Paths.get(a[6]), symbols = Paths.get(a[7]);
        // aapt gives the first -S folder that matches priority, so the app's res wins over any
        // library res that follows. --auto-add-overlay lets the later folders add resources the
        // app does not have.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", manifest.toString(), "-I", framework, "-S", appRes.toString()));
        if (a.length > 8) { cmd.add("-S"); cmd.add(pinIds(Paths.get(a[8]), appRes, symbols).toString()); }
        Set<String> packages = new TreeSet<>();
        Pattern pkg = Pattern.compile("package=\"([^\"]+)\"");
        List<Path> libs;
        try (Stream<Path> s = Files.list(work)) { libs = s.filter(Files::isDirectory).sorted().collect(Collectors.toList()); }
        Files.createDirectories(symbols);
        Set<String> fwAttrs = frameworkAttrs(framework, symbols.resolve("framework-attrs.txt"));
        for (Path lib : libs) {
            // Rewrites the unpacked library res in place before aapt reads it.
            dropUnknownAndroidAttrs(lib.resolve("res"), fwAttrs);
            Path m = lib.resolve("AndroidManifest.xml");
            if (Files.exists(m)) {
                Matcher mm = pkg.matcher(Files.readString(m));
                if (mm.find()) packages.add(mm.group(1));
            }
            if (Files.isDirectory(lib.resolve("res"))) { cmd.add("-S"); cmd.add(lib.resolve("res").toString()); }
        }
        Matcher own = pkg.matcher(Files.readString(manifest));
        // The app's own package is taken out of the set so that no library R is generated for it.
        if (own.find()) packages.remove(own.group(1));
        // Library R classes are written below from each AAR's R.txt (what AGP does); aapt's own
        // --extra-packages would copy ALL resources into every package (40 MB of R.java for ~60 AARs).
        Files.createDirectories(gen);
        Files.createDirectories(symbols);
        cmd.addAll(List.of("-J", gen.toString(), "-F", apk.toString(), "--output-text-symbols", symbols.toString()));
        System.out.println("[BuildPrep] aapt package with " + (libs.size() + 1) + " res folders");
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        int rc = p.waitFor();
        // A nonzero aapt exit stops the build before R.txt is read.
        if (rc != 0) throw new IllegalStateException("aapt failed: " + rc);
        Map<String, String> ids = new HashMap<>();   // "type name" -> value as written in the app's R.txt
        for (String line : Files.readAllLines(symbols.resolve("R.txt"))) {
            // R.txt lines are "javaType type name value". A limit of 4 keeps an int[] value such
            // as "{ 0x1, 0x2 }" whole despite its spaces.
            String[] f = line.split(" ", 4);
            if (f.length == 4) ids.put(f[1] + " " + f[2], f[3]);
        }
        String appPackage = own.group(1);
        int written = 0;
        for (Path lib : libs) {
            Path m = lib.resolve("AndroidManifest.xml"), rtxt = lib.resolve("R.txt");
            // Libraries without a manifest or with an empty R.txt get no R class.
            if (!Files.exists(m) || !Files.exists(rtxt) || Files.size(rtxt) == 0) continue;
            Matcher mm = pkg.matcher(Files.readString(m));
            if (!mm.find() || mm.group(1).equals(appPackage)) continue;
            String lp = mm.group(1);
            Map<String, StringBuilder> byType = new TreeMap<>();
            for (String line : Files.readAllLines(rtxt)) {
                String[] f = line.split(" ", 4);
                if (f.length < 4) continue;
                // Only names and types come from the library's R.txt; each value is the app's. A
                // name the app's R.txt lacks is left out.
                String v = ids.get(f[1] + " " + f[2]);
                if (v == null) continue;   // e.g. android:lStar, dropped above
                String javaType = f[0].equals("int[]") ? "int[]" : "int";
                // An int[] value "{ 0x1, 0x2 }" becomes "new int[]{ 0x1, 0x2 }".
                String value = javaType.equals("int[]") ? "new int[]" + v : v;
                byType.computeIfAbsent(f[1], k -> new StringBuilder())
                      .append("    public static final ").append(javaType).append(' ').append(f[2]).append(" = ").append(value).append(";\n");
            }
            // The TreeMap writes the nested classes in type-name order.
            StringBuilder src = new StringBuilder("package " + lp + ";\n\n/** generated by BuildPrep from the AAR's R.txt, ids from the app's R.txt */\npublic final class R {\n  private R() {}\n");
            for (Map.Entry<String, StringBuilder> e : byType.entrySet())
                src.append("  public static final class ").append(e.getKey()).append(" {\n  private ").append(e.getKey()).append("() {}\n").append(e.getValue()).append("  }\n");
            src.append("}\n");
            Path out = gen.resolve(lp.replace('.', '/')).resolve("R.java");
            Files.createDirectories(out.getParent());
            Files.writeString(out, src);
            written++;
        }
        System.out.println("[BuildPrep] wrote R.java for " + written + " library packages");
    }
}
