/*
 * Plain result holder: a numeric code and a message, both public fields.
 */
package uni.pp.ppplugin_pdf.util;

public class PPResultModel {
    public int code;
    public String msg;
}
