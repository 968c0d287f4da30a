// Stand-in for the WebView engine's page loading and print renderer, which Robolectric's WebView lacks: a
// Robolectric shadow of WebView whose loads finish (onPageFinished is posted to the main looper) and whose
// print adapter lays the loaded HTML's text out on the requested paper (A4 when none) at the settings' text
// zoom and writes it as a PDF with PDFBox, in Roboto with DroidSansFallback for CJK (Robolectric's fonts).
package org.chromium.android_webview;

import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.text.Html;
import android.webkit.WebView;

import org.apache.fontbox.ttf.CmapLookup;
import org.apache.fontbox.ttf.TTFParser;
import org.apache.fontbox.ttf.TrueTypeFont;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDType0Font;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@Implements(WebView.class)
public class ShadowPrintingWebView extends ShadowWebView {
    private static final float MARGIN = 36f;

    @Implementation
    protected void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding,
                                       String historyUrl) {
        performSuccessfulPageLoadClientCallbacks();
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    @Implementation
    protected PrintDocumentAdapter createPrintDocumentAdapter(String documentName) {
        return new PrintDocumentAdapter() {
            private PrintAttributes attributes;

            @Override
            public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes,
                                 CancellationSignal cancellationSignal, LayoutResultCallback callback, Bundle extras) {
                if (cancellationSignal.isCanceled()) {
                    callback.onLayoutCancelled();
                    return;
                }
                attributes = newAttributes;
                callback.onLayoutFinished(new PrintDocumentInfo.Builder(documentName)
                        .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT).build(), true);
            }

            @Override
            public void onWrite(PageRange[] pages, ParcelFileDescriptor destination,
                                CancellationSignal cancellationSignal, WriteResultCallback callback) {
                try {
                    byte[] pdf = render(attributes == null ? null : attributes.getMediaSize(), pages);
                    if (cancellationSignal.isCanceled()) {
                        callback.onWriteCancelled();
                        return;
                    }
                    // The destination belongs to the caller, which closes it.
                    new FileOutputStream(destination.getFileDescriptor()).write(pdf);
                    callback.onWriteFinished(pages);
                } catch (IOException e) {
                    callback.onWriteFailed(e.toString());
                }
            }
        };
    }

    private byte[] render(PrintAttributes.MediaSize mediaSize, PageRange[] pages) throws IOException {
        LoadDataWithBaseURL load = getLastLoadDataWithBaseURL();
        String html = load == null ? "" : load.data;
        // Unlike a real WebView, which lays out and paints the page with its styles and images,
        // this stub prints only the HTML's text, with head, style and script elements removed and
        // each newline starting a new line.
        String text = Html.fromHtml(html.replaceAll("(?is)<(head|style|script)\\b.*?</\\1>", ""),
                Html.FROM_HTML_MODE_LEGACY).toString().trim();
        // Text is set at a fixed 12 points scaled by the text zoom, so a zoom of 150 gives 18
        // points, whatever font sizes the page's markup asks for.
        float size = 12f * getSettings().getTextZoom() / 100f;
        PDRectangle paper = mediaSize == null ? PDRectangle.A4
                : new PDRectangle(mediaSize.getWidthMils() * 72f / 1000f, mediaSize.getHeightMils() * 72f / 1000f);
        try (PDDocument doc = new PDDocument()) {
            TrueTypeFont[] ttfs = {font("Roboto-Regular.ttf"), font("DroidSansFallback.ttf")};
            PDFont[] fonts = {PDType0Font.load(doc, ttfs[0], true), PDType0Font.load(doc, ttfs[1], true)};
            CmapLookup[] cmaps = {ttfs[0].getUnicodeCmapLookup(), ttfs[1].getUnicodeCmapLookup()};
            // Each line is a list of runs: the font index, then the run's text.
            List<List<Object[]>> lines = new ArrayList<>();
            float maxWidth = paper.getWidth() - 2 * MARGIN;
            for (String paragraph : text.split("\n", -1)) {
                List<Object[]> line = new ArrayList<>();
                float width = 0;
                for (int cp : paragraph.codePoints().toArray()) {
                    // A character that neither Roboto nor DroidSansFallback has a glyph for is
                    // dropped from the printed text in this stub, rather than drawn with some
                    // other font as a real WebView could.
                    int f = cmaps[0].getGlyphId(cp) > 0 ? 0 : cmaps[1].getGlyphId(cp) > 0 ? 1 : -1;
                    if (f < 0) {
                        continue;
                    }
                    String ch = new String(Character.toChars(cp));
                    float w = fonts[f].getStringWidth(ch) / 1000f * size;
                    if (width + w > maxWidth && !line.isEmpty()) {
                        lines.add(line);
                        line = new ArrayList<>();
                        width = 0;
                    }
                    Object[] last = line.isEmpty() ? null : line.get(line.size() - 1);
                    if (last != null && (int) last[0] == f) {
                        last[1] = last[1] + ch;
                    } else {
                        line.add(new Object[]{f, ch});
                    }
                    width += w;
                }
                lines.add(line);
            }
            float leading = size * 1.4f;
            int perPage = Math.max(1, (int) ((paper.getHeight() - 2 * MARGIN) / leading));
            for (int p = 0; p * perPage < Math.max(1, lines.size()); p++) {
                if (!inRanges(p, pages)) {
                    continue;
                }
                PDPage page = new PDPage(paper);
                doc.addPage(page);
                try (PDPageContentStream content = new PDPageContentStream(doc, page)) {
                    float y = paper.getHeight() - MARGIN - size;
                    for (List<Object[]> line : lines.subList(p * perPage, Math.min(lines.size(), (p + 1) * perPage))) {
                        content.beginText();
                        content.newLineAtOffset(MARGIN, y);
                        for (Object[] run : line) {
                            content.setFont(fonts[(int) run[0]], size);
                            content.showText((String) run[1]);
                        }
                        content.endText();
                        y -= leading;
                    }
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            doc.save(out);
            return out.toByteArray();
        }
    }

    private static boolean inRanges(int page, PageRange[] pages) {
        for (PageRange range : pages) {
            if (range.getStart() <= page && page <= range.getEnd()) {
                return true;
            }
        }
        return false;
    }

    private static TrueTypeFont font(String name) throws IOException {
        return new TTFParser().parse(ShadowPrintingWebView.class.getClassLoader().getResourceAsStream("fonts/" + name));
    }
}
