/*
 * Runs aapt once over the app's res and every library's res, then reads the merged symbol table it
 * writes (R.txt in the scratch directory) and reuses its lines for every R class, so each
 * package's R carries the merged ids rather than those in its own R.txt. Lines are matched across
 * tables by type and name. The test config is written last and points at the manifest and the
 * packaged apk.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;

/**
 * Build step of the app module (JDK only): `java Resources.java <manifest> <app res> <aar dir> <target> <gen dir>`.
 * Packages the app's res with each AAR's res through Debian's aapt into target/resources.ap_, writes an R
 * class for every library package (only its own R.txt names, with aapt's values) and for
 * com.lannotix.fortpaymentsdk, and the com/android/tools/test_config.properties that Robolectric reads.
 */
public class Resources {
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";

    public static void main(String[] args) throws Exception {
        Path manifest = Paths.get(args[0]).toAbsolutePath(), appRes = Paths.get(args[1]).toAbsolutePath();
        Path aars = Paths.get(args[2]).toAbsolutePath(), target = Paths.get(args[3]).toAbsolutePath();
        Path gen = Paths.get(args[4]).toAbsolutePath();
        Path scratch = target.resolve("aapt");
        Files.createDirectories(scratch);
        Files.createDirectories(gen);

        List<Path> libs = new ArrayList<>();
        try (DirectoryStream<Path> dirs = Files.newDirectoryStream(aars)) {
            for (Path d : dirs) libs.add(d);
        }
        // Sorting keeps the order of -S directories and of the R classes written the same between
        // runs.
        Collections.sort(libs);
        List<String> cmd = new ArrayList<>(Arrays.asList("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--no-version-vectors", "-M", manifest.toString(), "-I", FRAMEWORK, "-S", appRes.toString()));
        for (Path d : libs) {
            // A library without a res directory adds no -S, yet still gets an R class if it has a
            // non-empty R.txt.
            if (Files.isDirectory(d.resolve("res"))) { cmd.add("-S"); cmd.add(d.resolve("res").toString()); }
        }
        Path apk = target.resolve("resources.ap_");
        // Only the R.txt from --output-text-symbols is read afterwards; the Java that -J writes
        // under the scratch package is left unused.
        cmd.addAll(Arrays.asList("-F", apk.toString(), "-J", scratch.toString(), "--custom-package", "build.scratch",
                "--output-text-symbols", scratch.toString()));
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");

        Map<String, String> values = new HashMap<>();
        List<String> all = Files.readAllLines(scratch.resolve("R.txt"));
        // Keys collapse type and name, so a later line with the same pair replaces an earlier one.
        for (String line : all) values.put(key(line), line);
        writeR("com.lannotix.fortpaymentsdk", all, gen);
        for (Path d : libs) {
            Path rtxt = d.resolve("R.txt");
            if (!Files.exists(rtxt) || Files.size(rtxt) == 0) continue;
            Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(d.resolve("AndroidManifest.xml")));
            if (!m.find()) continue;
            List<String> own = new ArrayList<>();
            for (String line : Files.readAllLines(rtxt)) {
                // Names the merged table lacks are dropped, and kept lines take the merged line
                // with aapt's value, not the library's.
                String v = values.get(key(line));
                if (v != null) own.add(v);
            }
            writeR(m.group(1), own, gen);
        }

        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_merged_manifest=" + manifest + "\nandroid_resource_apk=" + apk
                + "\nandroid_custom_package=com.zaltevex.fawrypay\n");
    }

    /** "int[] styleable Name { ... }" and "int type name 0x7f..." are keyed by type and name. */
    static String key(String line) {
        // For "int drawable icon 0x7f020001" the key is "drawable icon"; a line of fewer than
        // three fields keys to itself.
        String[] f = line.split(" ");
        return f.length < 3 ? line : f[1] + " " + f[2];
    }

    static void writeR(String pkg, List<String> lines, Path gen) throws IOException {
        // The TreeMap orders the nested classes by resource type name.
        Map<String, StringBuilder> types = new TreeMap<>();
        for (String line : lines) {
            // A limit of 4 keeps an array's whole brace list in f[3], so "int[] styleable Foo {
            // 0x7f010001, 0x7f010002 }" becomes "int[] Foo = {0x7f010001, 0x7f010002}".
            String[] f = line.split(" ", 4);
            if (f.length < 4) continue;
            String decl = f[0].equals("int[]") ? "int[] " + f[2] + " = " + f[3].replace("{ ", "{").replace(" }", "}")
                    : "int " + f[2] + " = " + f[3];
            types.computeIfAbsent(f[1], t -> new StringBuilder())
                    .append("        public static final ").append(decl).append(";\n");
        }
        StringBuilder out = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
        for (Map.Entry<String, StringBuilder> t : types.entrySet()) {
            out.append("    public static final class ").append(t.getKey()).append(" {\n").append(t.getValue()).append("    }\n");
        }
        out.append("}\n");
        Path file = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(file.getParent());
        Files.writeString(file, out);
    }
}
