import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Packs the H5 bundle (the pages in this folder) into src/main/assets/files.zip, each file as
 * PrineVo.Function.getAjaxFileData reads it: tztEncrypt.a(content) followed by the content's CRC32,
 * four bytes little-endian; names lowercase, each folder's entry before its files
 * (PreloadAssetsTask makes folders only from their entries). Run from the project root:
 *   javac -d /tmp/pack stubs/java/com/tztEncrypt.java && java -cp /tmp/pack src/main/bundle/Pack.java
 */
public class Pack {
    public static void main(String[] args) throws Exception {
        Path root = Paths.get("src/main/bundle");
        List<Path> paths = Files.walk(root).filter(p -> !p.equals(root) && !p.toString().endsWith(".java"))
                .sorted().collect(Collectors.toList());
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream("src/main/assets/files.zip"))) {
            for (Path p : paths) {
                String name = root.relativize(p).toString().replace('\\', '/').toLowerCase();
                if (Files.isDirectory(p)) {
                    zip.putNextEntry(new ZipEntry(name + "/"));
                    continue;
                }
                byte[] data = Files.readAllBytes(p);
                CRC32 crc = new CRC32();
                crc.update(data);
                long v = crc.getValue();
                zip.putNextEntry(new ZipEntry(name));
                zip.write(com.tztEncrypt.a(data));
                zip.write(new byte[]{(byte) v, (byte) (v >> 8), (byte) (v >> 16), (byte) (v >> 24)});
            }
        }
    }
}
