/*
 * Callback that receives captured FFT data as a byte array.
 */
package tools.techno.navigationkey.audio;

public interface OnFftDataCaptureListener {

    void onFftDataCapture(byte[]  data);

}
