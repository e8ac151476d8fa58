package zip;

import net.lingala.zip4j.ZipFile;

import java.io.IOException;

/**
 * Extracts a downloaded template zip (the same job that archive.FileDownloader names): the archive's
 * entries are written under the destination folder, keeping their folders. zip4j does the work.
 */
public class ZipExtractor {
    private final String zipPath;

    public ZipExtractor(String zipPath) {
        this.zipPath = zipPath;
    }

    public void extractTo(String destination) throws IOException {
        try (ZipFile zipFile = new ZipFile(zipPath)) {
            zipFile.extractAll(destination);
        }
    }
}
