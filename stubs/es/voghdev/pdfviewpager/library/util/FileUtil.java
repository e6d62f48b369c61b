// Stand-in for android-pdfviewpager's FileUtil: the file name is the URL's last path segment.
package es.voghdev.pdfviewpager.library.util;

public final class FileUtil {
    public static String extractFileNameFromURL(String url) {
        return url.substring(url.lastIndexOf('/') + 1);
    }
}
