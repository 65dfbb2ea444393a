/*
 * Describes a downloadable document: it resolves a download URL and formats the file size for
 * display.
 */
package appfor.city.classes.objects;

import appfor.city.classes.Helper;

import java.text.DecimalFormat;

public class Document {

    public int document_id;
    public String document_name;
    public Long document_file_size;
    public String document_url;

    public String getDocument() {
        if(!Helper.isStringEmpty(document_url)) {
            return document_url;
        }

        // Without an explicit URL, the link is built from the document id and file name under the
        // portal's documents folder.
        return "https://www.portal.example/data/documents/" + document_id + "/" + document_name;
    }

    public String readableFileSize() {
        if(document_file_size <= 0) {
            return "0";
        }

        final String[] units = new String[]{
            "B",
            "kB",
            "MB",
            "GB",
            "TB"
        };

        // digitGroups is the whole part of log base 1024 of the size. For example, 1536 bytes
        // gives about 1.058, so 1, then 1536 / 1024 = 1.5, shown as "1.5 kB".
        int digitGroups = (int) (Math.log10(document_file_size) / Math.log10(1024));

        return new DecimalFormat("#,##0.#").format(document_file_size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }
}
