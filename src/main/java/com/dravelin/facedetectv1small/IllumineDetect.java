/*
 * Java front for native illumination checks on a plain image or an RGB picture, with the same
 * load-flag guard on every method. Each method returns -8 unless a native library loaded and the
 * native call returned without throwing. The caller's float arrays are passed straight to the
 * native calls. The RGB variant first flattens THIDEyePoint and THIDMouthPoint into float arrays.
 */
package com.dravelin.facedetectv1small;

@Deprecated
public class IllumineDetect
{
  private static final String TAG = "IllumineDetect";
  private static boolean isSoLoaded = false;
  
  private native int jniIllumineDetect(byte[] image, int nWidth, int nHeight, float[] pleftright, float[] ptopbottom, float[] pocclusion, float[] pbright);
  
  private native int jniInitIllumineDetect();
  
  private native int jniRGBPicIllumineDetect(byte[] RGBImage, int width, int height, int bytenum, float[] thideye, float[] thidmouth, float[] pentropy, float[] bright);
  
  private native int jniUnInitIllumineDetect();
  
  public int THIDIllumineDetect(byte[] image, int nWidth, int nHeight, float[] pleftright, float[] ptopbottom, float[] pocclusion, float[] pbright)
  {
    // -8 means no library was loaded or the native call threw.
    int nRet = -8;
    if (isSoLoaded) {
      try
      {
        nRet = jniIllumineDetect(image, nWidth, nHeight, pleftright, ptopbottom, pocclusion, pbright);
      }
      catch (Throwable t)
      {
        t.printStackTrace();
      }
    }
    return nRet;
  }
  
  public int THIDInitIllumineDetect()
  {
    int nRet = -8;
    if (isSoLoaded) {
      try
      {
        nRet = jniInitIllumineDetect();
      }
      catch (Throwable t)
      {
        t.printStackTrace();
      }
    }
    return nRet;
  }
  
  /**
   * ThidEyepoint and pMouth are read before the load check, so both must be non-null even when the
   * method will return -8.
   */
  public int THIDRGBPicIllumineDetect(byte[] RGBImage, int width, int height, int bytenum, THIDEyePoint ThidEyepoint, THIDMouthPoint pMouth, float[] pentropy, float[] bright)
  {
    int nRet = -8;
    // Packed as left x, left y, right x, right y, confidence. The int coordinates widen to float,
    // so an xleft of 120 becomes 120.0.
    float[] thideye = new float[5];
    thideye[0] = ThidEyepoint.xleft;
    thideye[1] = ThidEyepoint.yleft;
    thideye[2] = ThidEyepoint.xright;
    thideye[3] = ThidEyepoint.yright;
    thideye[4] = ThidEyepoint.confidence;
    float[] thidmouth = new float[2];
    thidmouth[0] = pMouth.x;
    thidmouth[1] = pMouth.y;
    if (isSoLoaded) {
      try
      {
        nRet = jniRGBPicIllumineDetect(RGBImage, width, height, bytenum, thideye, thidmouth, pentropy, bright);
      }
      catch (Throwable t)
      {
        t.printStackTrace();
      }
    }
    return nRet;
  }
  
  public int THIDUnInitIllumineDetect()
  {
    int nRet = -8;
    if (isSoLoaded) {
      try
      {
        nRet = jniUnInitIllumineDetect();
      }
      catch (Throwable t)
      {
        t.printStackTrace();
      }
    }
    return nRet;
  }
  
  /**
   * Unlike BlurDetect, load failures here are swallowed without printing. The flag is set if
   * either library loads.
   */
  static
  {
    try
    {
      System.loadLibrary("FaceDetect");
      isSoLoaded = true;
    }
    catch (Throwable t) {}
    try
    {
      System.loadLibrary("FaceLiveDetect");
      isSoLoaded = true;
    }
    catch (Throwable t) {}
  }
  
  /**
   * Integer mouth coordinates, both starting at 0, sent to native code as a two-float array.
   */
  public static class THIDMouthPoint
  {
    public int x = 0;
    public int y = 0;
  }
  
  /**
   * Coordinates start at 0 and confidence at 50.0; all five are sent in the order the RGB method
   * packs them.
   */
  public static class THIDEyePoint
  {
    public float confidence = 50.0F;
    public int xleft = 0;
    public int xright = 0;
    public int yleft = 0;
    public int yright = 0;
  }
}
