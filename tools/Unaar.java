import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.zip.*;

/**
 * Build step of the deps module (JDK only, run as `java Unaar.java <target dir>`).
 * Each AAR under target/aars/{main,test} is unpacked to target/aar/<name>/ (res, R.txt, manifest);
 * the classes of its classes.jar and libs/*.jar go to target/classes (main) or target/test-classes
 * (test). Library res is adjusted for Debian's aapt v1: `<id name=..>` becomes an id item,
 * `format=` is dropped from android: attrs in declare-styleable, and `@id/` becomes `@+id/`.
 */
public class Unaar {
    public static void main(String[] args) throws IOException {
        Path target = Paths.get(args[0]);
        unpackAll(target.resolve("aars/main"), target.resolve("aar"), target.resolve("classes"));
        unpackAll(target.resolve("aars/test"), target.resolve("aar-test"), target.resolve("test-classes"));
    }

    static void unpackAll(Path aars, Path resOut, Path classesOut) throws IOException {
        // A missing aars directory (for example no test AARs) makes this a no-op.
        if (!Files.isDirectory(aars)) return;
        Files.createDirectories(classesOut);
        try (DirectoryStream<Path> files = Files.newDirectoryStream(aars, "*.aar")) {
            for (Path aar : files) {
                String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
                Path dir = resOut.resolve(name);
                unzip(Files.newInputStream(aar), dir);
                Path jar = dir.resolve("classes.jar");
                // Read from the copy just extracted into dir, so the AAR must be unzipped first.
                if (Files.exists(jar)) unzip(Files.newInputStream(jar), classesOut);
                Path libs = dir.resolve("libs");
                if (Files.isDirectory(libs)) {
                    try (DirectoryStream<Path> jars = Files.newDirectoryStream(libs, "*.jar")) {
                        for (Path lib : jars) unzip(Files.newInputStream(lib), classesOut);
                    }
                }
                Path res = dir.resolve("res");
                if (Files.isDirectory(res)) {
                    try (var walk = Files.walk(res)) {
                        for (Path xml : (Iterable<Path>) walk.filter(p -> p.toString().endsWith(".xml"))::iterator) {
                            fixForAapt(xml);
                        }
                    }
                }
            }
        }
    }

    static void unzip(InputStream in, Path out) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(in)) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                String n = e.getName();
                // All jars of a set unpack into one shared classes directory, so manifests and
                // .SF/.RSA/.DSA files are left out. Directory entries are skipped because parents
                // are created per file.
                if (e.isDirectory() || n.equals("META-INF/MANIFEST.MF") || n.matches("META-INF/.*\\.(SF|RSA|DSA)")) continue;
                Path p = out.resolve(n).normalize();
                // A name containing ".." that would resolve outside out is skipped rather than
                // written.
                if (!p.startsWith(out)) continue;
                Files.createDirectories(p.getParent());
                // Copies only the current entry. A same-named class from a later jar overwrites
                // the earlier one.
                Files.copy(zip, p, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void fixForAapt(Path xml) throws IOException {
        String s = Files.readString(xml);
        // Both attribute orders are handled, so format= is dropped whether it comes before or
        // after an android: name.
        String t = s.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>")
                .replaceAll("<id name=\"([^\"]+)\"\\s*>\\s*</id>", "<item type=\"id\" name=\"$1\"/>")
                .replaceAll("(<attr name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1")
                .replaceAll("<attr format=\"[^\"]*\"\\s+(name=\"android:)", "<attr $1")
                .replace("\"@id/", "\"@+id/");
        // Rewrites only changed files, leaving the others untouched.
        if (!t.equals(s)) Files.writeString(xml, t);
    }
}
