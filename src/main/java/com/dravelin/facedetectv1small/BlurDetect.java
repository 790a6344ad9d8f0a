/*
 * Java front for native blur detection. A static block loads the native libraries, and each public
 * method calls its native counterpart only if a load succeeded. The shared load flag is the only
 * Java state the init, detect and uninit calls share.
 */
package com.dravelin.facedetectv1small;

@Deprecated
public class BlurDetect
{
  private static final String TAG = "BlurDetect";
  private static boolean isSoLoaded = false;
  
  private native int jniBlurDect(byte[] image, int nWidth, int nHeight, float[] pThidEyeParam, float[] pdblur, float[] pBlock);
  
  private native int jniInitBlurSDK();
  
  private native int jniUnInitBlurSDK();
  
  public int THIDBlurDect(byte[] image, int nWidth, int nHeight, EyeLocate.THIDEyePointF pThidEye, float[] pdblur, float[] pBlock)
  {
    float[] pThidEyeParam = null;
    // Non-positive sizes return -99 before any native call.
    if ((nWidth <= 0) || (nHeight <= 0)) {
      return -99;
    }
    // Eye points are packed as left x, left y, right x, right y, confidence. Without them the
    // image may be at most 256 on each side, so a 300×200 image with no eye points returns -99.
    if (pThidEye != null)
    {
      pThidEyeParam = new float[5];
      pThidEyeParam[0] = pThidEye.xleft;
      pThidEyeParam[1] = pThidEye.yleft;
      pThidEyeParam[2] = pThidEye.xright;
      pThidEyeParam[3] = pThidEye.yright;
      pThidEyeParam[4] = pThidEye.confidence;
    }
    else if ((nWidth > 256) || (nHeight > 256)) {
      return -99;
    }
    // -8 stays the result when no library loaded or the native call threw; the throwable is
    // printed, not rethrown.
    int nRet = -8;
    if (isSoLoaded) {
      try
      {
        nRet = jniBlurDect(image, nWidth, nHeight, pThidEyeParam, pdblur, pBlock);
      }
      catch (Throwable t)
      {
        t.printStackTrace();
      }
    }
    return nRet;
  }
  
  public int THIDInitBlurDectSDK()
  {
    int nRet = -8;
    if (isSoLoaded) {
      try
      {
        nRet = jniInitBlurSDK();
      }
      catch (Throwable t)
      {
        t.printStackTrace();
      }
    }
    return nRet;
  }
  
  public int THIDUnInitBlurDectSDK()
  {
    int nRet = -8;
    if (isSoLoaded) {
      try
      {
        nRet = jniUnInitBlurSDK();
      }
      catch (Throwable t)
      {
        t.printStackTrace();
      }
    }
    return nRet;
  }
  
  /**
   * Each library loads independently and the flag is set if either succeeds, so a true flag does
   * not show that both loaded.
   */
  static
  {
    try
    {
      System.loadLibrary("FaceDetect");
      isSoLoaded = true;
    }
    catch (Throwable t)
    {
      t.printStackTrace();
    }
    try
    {
      System.loadLibrary("FaceLiveDetect");
      isSoLoaded = true;
    }
    catch (Throwable t)
    {
      t.printStackTrace();
    }
  }
}
