/*
 * Runs native face liveness detection on background threads over frames of width×height×3/2 bytes.
 * liveDetectInit must come first: it sizes two frame buffers and initializes the native detector
 * with the chosen movement methods. Each liveDetecting call copies the frame into one buffer in
 * turn. It then starts workers that locate faces in the new frame and compute liveness status on
 * the previous one, writing into fields they share with the wrapper. The caller gets those results
 * one call later through RetValueFromAlgo. liveDetectResetMethod and liveDetectUninit join the
 * workers before touching native state.
 */
package com.dravelin.facelivedetection.api;

import android.content.Context;
import android.graphics.PointF;
import android.util.Log;

import com.dravelin.FaceSDK.FaceLiveDetect;
import com.dravelin.facedetectv1small.FaceDetect;
import com.dravelin.facedetectv1small.LiveDetect;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicInteger;

public class FaceLiveDetectWrapper
{
  Context per_context;
  private final String TAG = "FaceLiveDetectSDK";
  /**
   * Image size from liveDetectInit; workers use the width to mirror face x coordinates.
   */
  private int prevLastWidth_ = 0;
  private int prevLastHeight_ = 0;
  /**
   * Two frame buffers used in turn; each holds bufflen_ image bytes plus spare bytes, the first of
   * which takes the frame counter.
   */
  private byte[] grayBuff_1 = null;
  private byte[] grayBuff_2 = null;
  private int bufflen_ = 0;
  /**
   * While true, liveDetecting drops incoming frames.
   */
  volatile boolean isThreadWorking_ = false;
  // Workers of the current call still running; the last one to finish clears isThreadWorking_.
  private final AtomicInteger workingThreads_ = new AtomicInteger();
  private FaceDetectThread[] detectThread_ = new FaceDetectThread[2];
  /**
   * Frames accepted since init or the last reset. Its parity picks the buffer for the next frame,
   * and zero means there are no earlier results to report.
   */
  private int ndetectCount = 0;
  private int MAX_FACE;
  int nThreadNum = 0;
  int nFaceNum = 0;
  float fConfidence[] = new float[2];
  float lastGazeSign = -1.0F;
  LiveDetect.THIDMovementType movementType;
  int lastStatus = 0;
  int nFlashToGazeObject = 0;
  /**
   * One-element array so a worker can write the face count through FaceCheckfromSDK's nFaceNum
   * parameter.
   */
  private int nRealfaceNum[];
  LiveDetect.THIDMovementLiveState HIDMovementliveState[];
  int nStatusMoveMent;
  private LiveDetect.THIDMovementLiveState szStatusSign3D;
  /**
   * Counts status-2 results for head movements; the 3D check runs when it reaches 2, then it
   * restarts at 0.
   */
  private int nNeed3DPreperCnt;
  int nStatusColor;
  private boolean mIsLiveCheckPassed;
  LiveDetect.THIDFaceTrackData[] faceTrackData;
  int nStatusSign;
  private PointF[] facePointDist;
  private FaceDetect.THIDFaceRect[] faceDetcRect;
  private int eyeMoveHint;
  LiveDetect liveDetectSmall = new LiveDetect();
  
  public FaceLiveDetectWrapper()
  {
    MAX_FACE = 10;
    movementType = LiveDetect.THIDMovementType.KeepStill;
    nRealfaceNum = new int[1];
    HIDMovementliveState = new LiveDetect.THIDMovementLiveState[2];
    nStatusMoveMent = 0;
    szStatusSign3D = LiveDetect.THIDMovementLiveState.NoError;
    nNeed3DPreperCnt = 0;
    nStatusColor = 0;
    mIsLiveCheckPassed = false;
    faceTrackData = new LiveDetect.THIDFaceTrackData[20];
    nStatusSign = 0;
    facePointDist = new PointF[10];
    faceDetcRect = new FaceDetect.THIDFaceRect[10];
    eyeMoveHint = 0;
  }
  
  /**
   * Joins each of the first nThreadNum workers that is still alive and clears its slot. An
   * interrupted join prints the trace and leaves the slot set.
   */
  private void waitThreadDone()
  {
    for (int i = 0; i < nThreadNum; i++) {
      if ((detectThread_[i] != null) && (detectThread_[i].isAlive())) {
        try
        {
          detectThread_[i].join();
          detectThread_[i] = null;
        }
        catch (InterruptedException e)
        {
          e.printStackTrace();
        }
      }
    }
  }
  
  /**
   * The buffer size is width*height*3/2, so the default 640×480 gives 460800 bytes per frame.
   * Returns the first nonzero native code from library init or channel init, otherwise the
   * method-setting result. methods needs at least one entry, and its first value is taken as a
   * THIDMovementType ordinal.
   */
  public int liveDetectInit(Context context, LiveDetectParamStruct liveDetectParamStruct, int[] methods)
  {
    per_context = context;
    prevLastWidth_ = liveDetectParamStruct.imageWidth;
    prevLastHeight_ = liveDetectParamStruct.imageHeight;
    bufflen_ = (prevLastWidth_ * prevLastHeight_ * 3 / 2);
    grayBuff_1 = new byte[bufflen_ + 4];
    grayBuff_2 = new byte[bufflen_ + 4];
    // These defaults are all replaced by the caller's width, height, MaxEyeDis and
    // ProcessMaxFrames before use.
    int[] liveDetectParam = { 640, 480, 80, 100 };
    liveDetectParam[0] = prevLastWidth_;
    liveDetectParam[1] = prevLastHeight_;
    liveDetectParam[2] = liveDetectParamStruct.MaxEyeDis;
    liveDetectParam[3] = liveDetectParamStruct.ProcessMaxFrames;
    for (int i = 0; i < faceTrackData.length; i++) {
      faceTrackData[i] = new LiveDetect.THIDFaceTrackData();
    }
    int ret = FaceLiveDetect.THIDInitLiveDetect(1, 80, liveDetectParam);
    if (ret != 0) {
      return ret;
    }
    ret = FaceLiveDetect.THIDInitLiveDetectChannel(0, liveDetectParam);
    if (ret != 0) {
      return ret;
    }
    // Only methods[0] decides the movement type that workers send with each native call.
    movementType = LiveDetect.THIDMovementType.values()[methods[0]];
    
    return FaceLiveDetect.THIDSetMethod(0, methods, methods.length);
  }
  
  public int liveDetectResetMethod(int[] methods)
  {
    // The previous check's workers finish first, so they cannot write its result into the new one.
    waitThreadDone();
    mIsLiveCheckPassed = false;
    nStatusSign = 0;
    nStatusMoveMent = 0;
    nStatusColor = 0;
    szStatusSign3D = LiveDetect.THIDMovementLiveState.NoError;
    int ret = FaceLiveDetect.THIDSetMethod(0, methods, methods.length);
    movementType = LiveDetect.THIDMovementType.values()[methods[0]];
    // With the count back at 0, the next frame starts a single worker and reports no results.
    ndetectCount = 0;
    return ret;
  }
  
  /**
   * Changes only the movement type sent with each native process call. The native method list set
   * by liveDetectInit or liveDetectResetMethod stays as it was.
   */
  public int liveDetectSetMethod(int[] methods)
  {
    movementType = LiveDetect.THIDMovementType.values()[methods[0]];
    return 0;
  }
  
  public int liveDetectUninit()
  {
    // The native state is freed only after the workers using it have finished.
    waitThreadDone();
    return FaceLiveDetect.THIDUninitLiveDetect();
  }
  
  /**
   * Results written into retValueFromAlgo come from the previous call's workers, not from
   * grayBuff. The caller's rect and point arrays are kept for the next worker run. grayBuff must
   * hold at least bufflen_ bytes, or the copy throws BufferUnderflowException.
   */
  public void liveDetecting(byte[] grayBuff, RetValueFromAlgo retValueFromAlgo, FaceDetect.THIDFaceRect[] faceDetcRect, PointF[] facePointDist)
  {
    this.faceDetcRect = faceDetcRect;
    this.facePointDist = facePointDist;
    byte[][] pGray = { grayBuff_1, grayBuff_2 };
    // A frame arriving while workers run is dropped without touching retValueFromAlgo.
    if (isThreadWorking_) {
      return;
    }
    isThreadWorking_ = true;
    ByteBuffer byteBuffer = ByteBuffer.wrap(grayBuff);
    waitThreadDone();
    // The first frame after init or reset has no earlier result, so retValueFromAlgo is left as it
    // is.
    if (ndetectCount > 0)
    {
      retValueFromAlgo.isLiveCheckPassed = mIsLiveCheckPassed;
      retValueFromAlgo.statusSign = nStatusSign;
      retValueFromAlgo.movementLiveState = LiveDetect.THIDMovementLiveState.values()[nStatusMoveMent];
      retValueFromAlgo.faceNum = nRealfaceNum[0];
      retValueFromAlgo.statusSign3D = szStatusSign3D.ordinal();
      retValueFromAlgo.statusSkinColor = nStatusColor;
    }
    byteBuffer.get(pGray[(ndetectCount % 2)], 0, bufflen_);
    // Tags the byte after the image with the frame count modulo 100; for example, count 204 writes
    // 4.
    pGray[(ndetectCount % 2)][bufflen_] = ((byte)(ndetectCount % 100));
    nThreadNum = 2;
    // The first frame starts one worker and later frames start two, and the counter matches so
    // that the last finisher clears isThreadWorking_.
    workingThreads_.set(ndetectCount == 0 ? 1 : nThreadNum);
    for (int i = 0; i < nThreadNum; i++)
    {
      detectThread_[i] = new FaceDetectThread();
      // Worker 0 gets the new frame with type 1 (face rectangles) and worker 1 the previous frame
      // with type 2 (status). For count 3 the new frame sits in grayBuff_2 and the old one in
      // grayBuff_1.
      detectThread_[i].setBuffer(pGray[((ndetectCount + i) % 2)], nThreadNum + i - 1);
      detectThread_[i].start();
      if (ndetectCount == 0) {
        break;
      }
    }
    ndetectCount += 1;
  }
  
  /**
   * Runs one native process call on its buffer. A procType of 0 or 1 fills face rectangles, and 0
   * or 2 updates the shared status fields.
   */
  class FaceDetectThread
    extends Thread
  {
    private byte[] mYuv420spBuff_ = null;
    private int procType = 0;
    /**
     * Native in/out array: three request ints go in and results come back from index 0. After the
     * three header ints, up to five faces fit as groups of six starting at index 3.
     */
    int[] LD_result = new int[34];
    
    FaceDetectThread() {}
    
    public void setBuffer(byte[] yuv420spBuff, int nType)
    {
      mYuv420spBuff_ = yuv420spBuff;
      procType = nType;
    }
    
    /**
     * Returns the code of the last native call. A nonzero first call only logs, leaving all shared
     * state unchanged.
     */
    int FaceCheckfromSDK(byte[] yuv420spBuff, int nWidth, int nHeight, int nMaxFace, int[] nFaceNum, FaceDetect.THIDFaceRect[] pFaceRetArray, PointF[] pointDist)
    {
      LD_result[0] = procType;
      LD_result[1] = 3;
      LD_result[2] = movementType.ordinal();
      int nRet = FaceLiveDetect.THIDLiveDetectProcess(yuv420spBuff, LD_result);
      if (nRet != 0)
      {
        Log.e("FaceLiveDetectSDK", "JniLiveDetectProcess Error! nRet=" + nRet);
      }
      else
      {
        if ((procType == 0) || (1 == procType))
        {
          // The face count is read from index 2, and the caller's rect array needs a non-null
          // entry for each reported face.
          nFaceNum[0] = LD_result[2];
          // Face n uses indices 3+6n to 6+6n, and mirroring swaps the x values. With width 640,
          // index 3 at 100 and index 5 at 300 give left 340 and right 540.
          for (int nCnt = 0; nCnt < nFaceNum[0]; nCnt++)
          {
            if (pFaceRetArray != null)
            {
              // horizontal coordinates are mirrored against the image width
              pFaceRetArray[nCnt].left = (prevLastWidth_ - LD_result[(5 + 6 * nCnt)]);
              pFaceRetArray[nCnt].top = LD_result[(4 + 6 * nCnt)];
              pFaceRetArray[nCnt].right = (prevLastWidth_ - LD_result[(3 + 6 * nCnt)]);
              pFaceRetArray[nCnt].bottom = LD_result[(6 + 6 * nCnt)];
            }
          }
        }
        
        if ((procType == 0) || (2 == procType))
        {
          // Status sign, skin color and movement state come from indices 0 to 2; the 3D state
          // restarts as NotLive on each run.
          nStatusSign = LD_result[0];
          nStatusColor = LD_result[1];
          nStatusMoveMent = LD_result[2];
          szStatusSign3D = LiveDetect.THIDMovementLiveState.NotLive;
          // A bad skin color forces status 4 and reports the color code as the movement state.
          if (nStatusColor == LiveDetect.THIDMovementLiveState.BadColor.ordinal())
          {
            Log.d("FaceLiveDetectSDK", "SkinColor肤色异常--4");
            nStatusSign = 4;
            nStatusMoveMent = nStatusColor;
          }
          // For head shaking or nodding, every second status-2 result triggers a 3D check. The
          // check makes up to five native calls 500 ms apart.
          if (nStatusSign == 2) {
            if ((movementType == LiveDetect.THIDMovementType.ShakeHead) || (movementType == LiveDetect.THIDMovementType.NodHead))
            {
              nNeed3DPreperCnt += 1;
              if (nNeed3DPreperCnt >= 2)
              {
                nNeed3DPreperCnt = 0;
                for (int nCnt3D = 0; nCnt3D < 5; nCnt3D++)
                {
                  LD_result[0] = procType;
                  LD_result[1] = 6;
                  LD_result[2] = movementType.ordinal();
                  nRet = FaceLiveDetect.THIDLiveDetectProcess(yuv420spBuff, LD_result);
                  // The 3D state is read from index 3 as a THIDMovementLiveState ordinal.
                  // Bad3DStructure forces status 4, while IsLive ends the loop and keeps the
                  // status.
                  szStatusSign3D = LiveDetect.THIDMovementLiveState.values()[LD_result[3]];
                  if (szStatusSign3D == LiveDetect.THIDMovementLiveState.Bad3DStructure)
                  {
                    Log.e("result", "3DDetect 3D校验异常--4");
                    nStatusSign = 4;
                    nStatusMoveMent = LiveDetect.THIDMovementLiveState.Bad3DStructure.ordinal();
                    break;
                  }
                  if (szStatusSign3D == LiveDetect.THIDMovementLiveState.IsLive)
                  {
                    Log.e("result", "3DDetect 3D校验通过");
                    break;
                  }
                  Log.e("result", "3DDetect 3D进行中");
                  szStatusSign3D = LiveDetect.THIDMovementLiveState.NoError;
                  try
                  {
                    Thread.sleep(500L);
                  }
                  catch (InterruptedException e)
                  {
                    e.printStackTrace();
                  }
                }
                // Five attempts without a decisive state count as a 3D failure with status 4.
                if (LiveDetect.THIDMovementLiveState.NoError == szStatusSign3D)
                {
                  nStatusSign = 4;
                  Log.e("FaceLiveDetectSDK", "3DDetect 3D未完成--4");
                  nStatusMoveMent = LiveDetect.THIDMovementLiveState.Bad3DStructure.ordinal();
                }
              }
            }
          }
        }
      }
      return nRet;
    }
    
    public void run()
    {
      int nWidth = prevLastWidth_;
      int nHeight = prevLastHeight_;
      if (mYuv420spBuff_ != null) {
        FaceCheckfromSDK(mYuv420spBuff_, nWidth, nHeight, MAX_FACE, nRealfaceNum, faceDetcRect, facePointDist);
        // The hint is the skin color code times 1000, so color 3 gives 3000.
        eyeMoveHint = (nStatusColor * 1000);
        // Status codes 2 and 11 count as passed. Only liveDetectResetMethod sets the flag back to
        // false.
        if ((2 == nStatusSign) || (11 == nStatusSign)) {
          mIsLiveCheckPassed = true;
        }
      }
      if (workingThreads_.decrementAndGet() == 0) {
        isThreadWorking_ = false;
      }
    }
  }
  
  /**
   * Prompt texts indexed by status code 0 to 12, read by showStatusTextInfo.
   */
  public static final String[] noteInfos_CN = { "请靠近", "请远离", "检测通过", "检测未通过", "检测异常", "无人脸", "无眼睛", "请点头", "多人脸", "请摇头", "请凝视屏幕", "3D检测通过", "3D检测异常" };
  
  /**
   * Defaults match a 640×480 image; liveDetectInit copies all four values into the native
   * parameters.
   */
  public static class LiveDetectParamStruct
  {
    public int imageWidth = 640;
    public int imageHeight = 480;
    public int MaxEyeDis = 80;
    public int ProcessMaxFrames = 100;
  }
  
  /**
   * A code outside 0 to 12 throws ArrayIndexOutOfBoundsException.
   */
  public String showStatusTextInfo(int statusCode)
  {
    return noteInfos_CN[statusCode];
  }
  
  /**
   * Filled by liveDetecting from the previous frame's worker results; statusSign3D holds a
   * THIDMovementLiveState ordinal.
   */
  public static class RetValueFromAlgo
  {
    public int faceNum;
    public LiveDetect.THIDMovementLiveState movementLiveState;
    public int statusSign;
    public int statusSign3D;
    public int statusSkinColor;
    public boolean isLiveCheckPassed;
  }
}
