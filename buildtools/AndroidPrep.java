/*
 * Prepares Android classes and resources for a plain-JVM build in one pass, guarded by a content
 * hash. main fills the static arg map that every later step reads, hashes all inputs, and returns
 * early while the previous stamp still matches. Otherwise it rebuilds out and classes from
 * scratch: it unzips and numbers the AARs, filters and compiles their res dirs, rewrites the
 * jetify jars' constant pools, and links everything with aapt2 against the framework plus a small
 * extension package. The linked R.txt then feeds writeR, javac compiles the result in-process, and
 * the stamp is written last.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.MessageDigest;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.tools.*;

/**
 * The build's Android step, run by the JDK source launcher from pom.xml (generate-sources):
 * unpacks the AARs' classes onto the class path, jetifies the pre-AndroidX jars, links the app's and the
 * libraries' resources with aapt2 into resources.ap_, writes the R classes and Robolectric's test_config.properties.
 * Arguments are key=value pairs: aars, testAars (files listing the AARs), jetify (dir), out, classes,
 * testClasses, manifest, res, pkg, framework.
 */
public class AndroidPrep {
    static Map<String, String> arg = new HashMap<>();

    public static void main(String[] args) throws Exception {
        // Splits at the first '=' only, so a value may itself contain '='; for example res=a=b
        // gives key res and value a=b.
        for (String a : args) arg.put(a.substring(0, a.indexOf('=')), a.substring(a.indexOf('=') + 1));
        // Paths.get of a missing key throws, so out, classes, testClasses, aars, testAars, res,
        // manifest and jetify must all be given; pkg and framework are read later.
        Path out = Paths.get(arg.get("out")), classes = Paths.get(arg.get("classes")), testClasses = Paths.get(arg.get("testClasses"));
        List<Path> aars = list(arg.get("aars")), testAars = list(arg.get("testAars"));
        // An AAR on both lists counts as a main AAR only, so its classes go to classes and not to
        // testClasses.
        testAars.removeAll(aars);
        Path res = Paths.get(arg.get("res")), manifest = Paths.get(arg.get("manifest"));
        // A jetify path that is not a directory means there are no jars to rewrite.
        List<Path> jetify = Files.isDirectory(Paths.get(arg.get("jetify"))) ? files(Paths.get(arg.get("jetify"))) : List.of();

        MessageDigest md = MessageDigest.getInstance("SHA-256");
        List<Path> inputs = new ArrayList<>(aars);
        inputs.addAll(testAars);
        inputs.addAll(jetify);
        inputs.add(manifest);
        inputs.add(Paths.get(arg.get("framework")));
        if (Files.isDirectory(res)) inputs.addAll(files(res));
        // The script itself is an input, resolved against the working directory, so editing it
        // forces a rebuild.
        inputs.add(Paths.get("buildtools/AndroidPrep.java"));
        // Each input's path string and bytes are hashed in list order; files() sorts its results,
        // so an unchanged tree always gives the same stamp.
        for (Path p : inputs) { md.update(p.toString().getBytes()); md.update(Files.readAllBytes(p)); }
        // The arguments are hashed too, so changing pkg or any path reruns the step even when no
        // file changed.
        md.update(String.join(" ", args).getBytes());
        String stamp = HexFormat.of().formatHex(md.digest());
        Path stampFile = out.resolve("stamp");
        // classes must also exist, so deleting the class directory forces a full run even when the
        // stamp matches.
        if (Files.exists(stampFile) && Files.readString(stampFile).equals(stamp) && Files.exists(classes)) {
            System.out.println("AndroidPrep: up to date");
            return;
        }
        // Both trees are removed so classes from a dropped AAR do not linger; the old stamp goes
        // with out, so a run that fails midway is repeated next time.
        deleteTree(out);
        deleteTree(classes);
        Files.createDirectories(out);

        // Test AARs contribute classes only; their resources are never unpacked or linked.
        for (Path aar : testAars) unpackClasses(aar, testClasses);
        List<String[]> libs = new ArrayList<>(); // {package, R.txt, res zip}
        int n = 0;
        for (Path aar : aars) {
            // The running two-digit prefix keeps each AAR's directory distinct and ordered; for
            // example, the third AAR foo.aar unpacks to out/aar/03-foo.
            Path dir = out.resolve("aar").resolve(String.format("%02d-", ++n) + aar.getFileName().toString().replace(".aar", ""));
            unzip(aar, dir);
            unpackClasses(aar, classes);
            // The package is null when the AAR manifest has no package attribute.
            String pkg = manifestPackage(dir.resolve("AndroidManifest.xml"));
            // compile names its copy after the parent directory, so this yields
            // out/res/03-foo-res.zip; an AAR without res gets null and is left out of linking.
            Path zip = Files.isDirectory(dir.resolve("res")) ? compile(dir.resolve("res"), out) : null;
            libs.add(new String[] {pkg, dir.resolve("R.txt").toString(), zip == null ? null : zip.toString()});
        }
        // Runs after the AAR classes are unpacked, so a jetified class with the same name
        // overwrites the AAR's copy.
        for (Path jar : jetify) jetify(jar, classes);

        // android:lStar and other framework attrs newer than Debian's framework-res: a side package with their ids
        Path fw = out.resolve("fwext");
        Files.createDirectories(fw.resolve("res/values"));
        Files.writeString(fw.resolve("AndroidManifest.xml"), "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"android\"/>");
        Files.writeString(fw.resolve("res/values/public.xml"),
                "<resources><attr name=\"lStar\" format=\"float\"/><public type=\"attr\" name=\"lStar\" id=\"0x01010647\"/></resources>");
        // aapt (not aapt2) packages this extension, which the link below passes as a second -I so
        // resources can refer to android:lStar.
        run(List.of("aapt", "package", "-f", "-x", "-M", fw.resolve("AndroidManifest.xml").toString(), "-S", fw.resolve("res").toString(),
                "-I", arg.get("framework"), "-F", fw.resolve("framework-ext.apk").toString()));

        // --output-text-symbols writes out/R.txt with every final id, and the R classes below are
        // built from it; --auto-add-overlay lets overlays add new resources as well as override
        // existing ones.
        List<String> link = new ArrayList<>(List.of("aapt2", "link", "-o", out.resolve("resources.ap_").toString(),
                "--manifest", manifest.toString(), "-I", arg.get("framework"), "-I", fw.resolve("framework-ext.apk").toString(),
                "--auto-add-overlay", "--no-version-vectors", "--output-text-symbols", out.resolve("R.txt").toString()));
        if (Files.isDirectory(Paths.get("src/main/assets"))) link.addAll(List.of("-A", "src/main/assets"));
        // On conflicts aapt2 lets the last -R win, so the libraries go in reverse: an earlier AAR
        // beats a later one, and the app's res, added after them, beats all.
        for (int i = libs.size() - 1; i >= 0; i--) if (libs.get(i)[2] != null) link.addAll(List.of("-R", libs.get(i)[2]));
        if (Files.isDirectory(res)) link.addAll(List.of("-R", compile(res, out).toString()));
        run(link);

        // R classes: the app's with every symbol, each library's with its own symbols at their final values
        Map<String, String> values = new LinkedHashMap<>();
        // Lines are keyed by type and name, so "int attr foo 0x7f010000" is stored under "attr
        // foo"; the LinkedHashMap keeps R.txt order for the app's R.
        for (String line : Files.readAllLines(out.resolve("R.txt"))) {
            String[] p = line.split(" ", 4);
            values.put(p[1] + " " + p[2], line);
        }
        Path gen = out.resolve("r-src");
        Set<String> done = new HashSet<>();
        // The app's R takes every linked line, and each line is also its own value source.
        writeR(gen, arg.get("pkg"), values.values(), values);
        done.add(arg.get("pkg"));
        for (String[] lib : libs) {
            // Skips a package already written (the app's, or an earlier library with the same
            // package) and any library without an R.txt, so the first library with a given package
            // decides its symbol set.
            if (!done.add(lib[0]) || !Files.exists(Paths.get(lib[1]))) continue;
            writeR(gen, lib[0], Files.readAllLines(Paths.get(lib[1])), values);
        }
        JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
        // -proc:none skips annotation processing; the R classes are compiled straight into
        // classes, next to the unpacked AAR classes.
        List<String> opts = new ArrayList<>(List.of("-d", classes.toString(), "-nowarn", "-proc:none", "--release", "17"));
        List<String> srcs = files(gen).stream().map(Path::toString).collect(Collectors.toList());
        opts.addAll(srcs);
        // A non-zero javac exit stops the run before the stamp is written.
        if (javac.run(null, null, null, opts.toArray(new String[0])) != 0) throw new IllegalStateException("R classes failed to compile");

        // Written under testClasses so Robolectric finds it on the test class path; absolute paths
        // keep it valid from any working directory.
        Path cfg = testClasses.resolve("com/android/tools/test_config.properties");
        Files.createDirectories(cfg.getParent());
        Files.writeString(cfg, "android_merged_manifest=" + manifest.toAbsolutePath() + "\nandroid_resource_apk="
                + out.resolve("resources.ap_").toAbsolutePath() + "\nandroid_custom_package=" + arg.get("pkg") + "\n");
        // The stamp goes last, so only a run that completed counts as up to date next time.
        Files.writeString(stampFile, stamp);
        System.out.println("AndroidPrep: linked " + libs.size() + " AARs");
    }

    static List<Path> list(String file) throws IOException {
        // A missing or blank list file means no AARs; entries are split on the platform path
        // separator (':' on Unix, ';' on Windows).
        String s = Files.exists(Paths.get(file)) ? Files.readString(Paths.get(file)).trim() : "";
        return s.isEmpty() ? new ArrayList<>() : Arrays.stream(s.split(File.pathSeparator)).map(Paths::get).collect(Collectors.toList());
    }

    static List<Path> files(Path dir) throws IOException {
        try (Stream<Path> s = Files.walk(dir)) {
            // Keeps regular files only, sorted by path, so hashing and copy order are repeatable.
            return s.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
        }
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            // Reverse path order puts children before their parents, so each directory is already
            // empty when it is deleted.
            for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
        }
    }

    static void run(List<String> cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        // The merged stdout and stderr are read to the end before waitFor, so a tool with a lot of
        // output cannot stall on a full pipe.
        String text = new String(p.getInputStream().readAllBytes());
        int rc = p.waitFor();
        // Drops blank lines and "entry count inconsistent" messages and echoes the rest, before
        // the exit code is checked, so a failing tool's messages still appear.
        for (String line : text.split("\n")) if (!line.isBlank() && !line.contains("entry count inconsistent")) System.out.println(line);
        if (rc != 0) throw new IllegalStateException(cmd.get(0) + " failed: " + rc);
    }

    static void unzip(Path zip, Path dir) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                // Skips any entry whose normalized path falls outside dir.
                Path t = dir.resolve(e.getName()).normalize();
                if (!t.startsWith(dir)) continue;
                if (e.isDirectory()) { Files.createDirectories(t); continue; }
                Files.createDirectories(t.getParent());
                Files.copy(in, t, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /** classes.jar and libs/*.jar of an AAR, extracted into a class directory (signatures left out). */
    static void unpackClasses(Path aar, Path classes) throws IOException {
        try (ZipFile z = new ZipFile(aar.toFile())) {
            for (ZipEntry e : Collections.list(z.entries())) {
                // Unpacks only classes.jar and jars under libs/; every other AAR entry is ignored
                // here.
                if (!e.getName().equals("classes.jar") && !(e.getName().startsWith("libs/") && e.getName().endsWith(".jar"))) continue;
                try (ZipInputStream in = new ZipInputStream(z.getInputStream(e))) {
                    for (ZipEntry c; (c = in.getNextEntry()) != null; ) {
                        String name = c.getName();
                        // The pattern matches names such as META-INF/CERT.RSA and
                        // META-INF/MANIFEST.MF; other META-INF files are still copied.
                        if (c.isDirectory() || name.matches("META-INF/.*\\.(SF|RSA|DSA|MF)")) continue;
                        Path t = classes.resolve(name);
                        Files.createDirectories(t.getParent());
                        // A later AAR overwrites same-named entries from an earlier one.
                        Files.copy(in, t, StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            }
        }
    }

    static String manifestPackage(Path manifest) throws IOException {
        // Takes the first package="..." anywhere in the text, without parsing the XML; no match
        // gives null.
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
        return m.find() ? m.group(1) : null;
    }

    /** Copies a res dir without the qualifiers above v29 (Debian's framework is API 29) and compiles it with aapt2. */
    static Path compile(Path res, Path out) throws Exception {
        // The copy is named after the parent and the res dir, so src/main/res becomes
        // out/res/main-res.
        Path copy = out.resolve("res").resolve(res.getParent().getFileName() + "-" + res.getFileName());
        for (Path f : files(res)) {
            Matcher v = Pattern.compile("-v(\\d+)").matcher(f.getParent().getFileName().toString());
            // values-v31 is skipped, while values-v21 and values-night-v29 are kept; only the
            // first -vN in a directory name is checked.
            if (v.find() && Integer.parseInt(v.group(1)) > 29) continue;
            Path t = copy.resolve(res.relativize(f).toString());
            Files.createDirectories(t.getParent());
            // Files.copy without REPLACE_EXISTING fails on an existing target, so this step relies
            // on out having been cleared at the start of main.
            Files.copy(f, t);
        }
        Path zip = Paths.get(copy + ".zip");
        run(List.of("aapt2", "compile", "--dir", copy.toString(), "-o", zip.toString()));
        return zip;
    }

    /** Rewrites android.support names to AndroidX in the constant pools of a pre-AndroidX jar's classes. */
    static void jetify(Path jar, Path classes) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(jar))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                // Skips all META-INF entries, so none of them reach classes.
                if (e.isDirectory() || e.getName().startsWith("META-INF/")) continue;
                byte[] b = in.readAllBytes();
                // Only .class entries are rewritten; other resources are copied byte for byte.
                if (e.getName().endsWith(".class")) b = rewriteClass(b);
                Path t = classes.resolve(e.getName());
                Files.createDirectories(t.getParent());
                Files.write(t, b);
            }
        }
    }

    static byte[] rewriteClass(byte[] b) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(b));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Copies the 4-byte magic and the minor and major versions as one 8-byte long.
        out.writeLong(in.readLong()); // magic and version
        // The pool count is one more than the number of entries, and slot 0 is unused, hence the
        // loop from 1.
        int count = in.readUnsignedShort();
        out.writeShort(count);
        for (int i = 1; i < count; i++) {
            int tag = in.readUnsignedByte();
            out.writeByte(tag);
            switch (tag) {
                // Renames UTF-8 entries that contain the old prefixes, so
                // Landroid/support/annotation/NonNull; becomes Landroidx/annotation/NonNull;, and
                // writeUTF writes the new length prefix.
                case 1: out.writeUTF(in.readUTF().replace("android/support/v4/app/", "androidx/fragment/app/")
                        .replace("android/support/annotation/", "androidx/annotation/")); break;
                // Long and double entries take two pool slots, so the index skips one.
                case 5: case 6: out.writeLong(in.readLong()); i++; break;
                // Four-byte entries: int, float, field and method refs, NameAndType and the two
                // dynamic kinds.
                case 3: case 4: case 9: case 10: case 11: case 12: case 17: case 18: out.writeInt(in.readInt()); break;
                // A MethodHandle entry is a one-byte kind followed by a two-byte reference index.
                case 15: out.writeByte(in.readUnsignedByte()); out.writeShort(in.readUnsignedShort()); break;
                default: out.writeShort(in.readUnsignedShort()); // 7, 8, 16, 19, 20
            }
        }
        // Everything after the pool refers to it by index, so it is copied unchanged.
        in.transferTo(out);
        return bytes.toByteArray();
    }

    static void writeR(Path gen, String pkg, Collection<String> symbols, Map<String, String> values) throws IOException {
        // The TreeMap orders the nested classes by resource type name.
        Map<String, StringBuilder> types = new TreeMap<>();
        for (String line : symbols) {
            String[] p = line.split(" ", 4);
            if (p.length < 4) continue;
            String fin = values.get(p[1] + " " + p[2]);
            // A symbol missing from the app's R.txt gets 0, or {} for an int[]; a final line
            // "int[] styleable Foo { 0x7f010000 }" gives the value "{ 0x7f010000 }".
            String value = fin != null ? fin.split(" ", 4)[3] : p[0].equals("int[]") ? "{}" : "0";
            if (p[0].equals("int[]")) value = "new int[] " + value;
            // Each symbol becomes a line such as "public static final int foo = 0x7f010000;"
            // inside the nested class named by its type.
            types.computeIfAbsent(p[1], t -> new StringBuilder()).append("    public static final ").append(p[0]).append(' ')
                    .append(p[2]).append(" = ").append(value).append(";\n");
        }
        StringBuilder src = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
        types.forEach((t, body) -> src.append("  public static final class ").append(t).append(" {\n").append(body).append("  }\n"));
        src.append("}\n");
        // Package dots become directories, so com.x.app is written to com/x/app/R.java.
        Path f = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(f.getParent());
        Files.writeString(f, src, StandardCharsets.UTF_8);
    }
}
