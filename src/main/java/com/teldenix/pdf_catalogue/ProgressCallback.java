/*
 * PdfCatalogueTask reports progress as ints and its result as "true" or "false".
 */
package com.teldenix.pdf_catalogue;

public interface ProgressCallback {
    void onProgress(int progress);

    void onResult(String result);
}
