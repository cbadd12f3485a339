/*
 * Draws decoded video frames or still images through per-clip geometric effect and colour filter
 * shaders, then copies the result to a preview surface, to extra thumbnail surfaces and, while
 * exporting, to an encoder input surface. All GL work runs on a GlRenderThread: public methods
 * post texture uploads or render requests, and onRender calls renderFrame. renderFrame first works
 * out the current media item and the eased crop, pan and zoom progress, then draws into offscreen
 * framebuffers and finally into each EGL surface. Video frames arrive through the SurfaceTexture
 * made by createSurface, and bitmaps through loadImage. setMediaItems must run before the preview
 * surface is created, because initGl reads the timeline to compile one program per item. Touch
 * gestures and filter selection change volatile fields that the next frame reads and then writes
 * back into the current item's clips.
 */
package com.google.android.exoplayer2.a;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLSurface;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.opengl.Matrix;
import android.os.Environment;
import android.os.SystemClock;
import android.util.Log;
import android.util.Pair;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.crashlytics.android.Crashlytics;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.EditorSettings;
import com.ralberio.core.HintTracker;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import static android.opengl.GLES20.*;

public final class MediaRendererGL implements SurfaceTexture.OnFrameAvailableListener, GlRenderThread.Listener,
        com.google.android.exoplayer2.f.VideoEncoder.Listener, ja.burhanrashid52.photoeditor.PhotoEditor.OverlayListener {

  /**
   * Export clock in microseconds; while encoding, renderFrame advances it by 33333 after each
   * encoded frame, so encoded frames are spaced 1/30 s apart.
   */
  public static volatile long frameTime;
  /**
   * Export clock value at the first frame; -1 until setBaseTime takes the first time after
   * startRecording resets it.
   */
  private static volatile long baseTime;
  /**
   * Texture coordinates for the four vertices in vertexCoords order, so texel (0,0) maps to
   * clip-space (-1,-1).
   */
  private static final float[] textureCoords = new float[] {0, 0, 1, 0, 0, 1, 1, 1};
  private static final float[] flippedTextureCoords = new float[] {0, 1, 1, 1, 0, 0, 1, 0};
  /**
   * Full-screen quad as a triangle-strip ordering; drawTexture and drawToSurface index it as the
   * two triangles 0,1,2 and 2,1,3.
   */
  private static final float[] vertexCoords = new float[] {-1, -1, 1, -1, -1, 1, 1, 1};

  private static final String TAG = "MediaRendererGL";
  /**
   * Render types passed through the render thread; any other value makes renderFrame reuse
   * renderMode.
   */
  private static final int RENDER_VIDEO = 2;
  private static final int RENDER_IMAGE = 10005;
  /**
   * Offset from textureCount of the external video texture handed to the decoder's SurfaceTexture.
   */
  private static final int VIDEO_TEXTURE = 1;
  private final boolean debugEnabled = false;

  private volatile boolean released = false;

  /**
   * Owns the EGL context; every GL call in this class must run on this thread.
   */
  private GlRenderThread renderThread;

  private com.google.android.exoplayer2.f.VideoEncoder mediaEncoder;
  private volatile boolean encoding;
  private boolean extraTextureLoaded;

  /**
   * Written from the UI thread and read on the GL thread, hence volatile; renderFrame copies it to
   * a local before drawing the preview.
   */
  public volatile RenderTarget previewTarget;
  public volatile RenderTarget encoderTarget;
  /**
   * A copy-on-write list lets the GL thread iterate while addSurfaceTarget appends from another
   * thread.
   */
  List<RenderTarget> renderTargets;
  SurfaceHolderCallback surfaceCallback;

  /**
   * Slot 0 of the base program arrays copies a texture as is; slot 1 also blends the overlay
   * texture through the first compositor.
   */
  private int slotCount = 2;
  private int[] basePrograms = new int[slotCount];
  private int[] basePositionAttribs = new int[slotCount];
  private int[] baseTexCoordAttribs= new int[slotCount];
  private int[] baseSamplerUniforms= new int[slotCount];
  private int[] baseMvpUniforms= new int[slotCount];
  private final float[] identityMatrix = new float[16];
  private FloatBuffer vertexBuffer = null;
  private FloatBuffer texCoordBuffer = null;
  private final float[] viewProjectionMatrix = new float[16];
  private final float[] projectionMatrix = new float[16];
  private final float[] viewMatrix = new float[16];
  private final float[] modelMatrix = new float[16];
  private final float[] tempMatrix = new float[16];
  private final float[] surfaceMatrix = new float[16];
  private final float[] encoderMatrix = new float[16];

  /** Textures to be used with program.*/
  private int[] textures;
  /**
   * Framebuffers 0 and 1 render at export frame size into textures 0 and 1; framebuffers 2 and up
   * each serve one extra render target at thumbnail size.
   */
  private int[] framebuffers;

  /**
   * Latest SurfaceTexture that reported a frame; renderFrame latches it with updateTexImage, and a
   * video render is skipped while it is null.
   */
  private SurfaceTexture frameTexture;

  /**
   * Counts captureFrame calls since the last loadImage; an image render still drains a pending
   * video frame only while this is below 10.
   */
  private int frameCount = 0;
  public float mainClearColor=8.0f;
  public float outputClearColor=8.0f;
  /**
   * Widens the projection frustum; 0 makes the unit quad exactly fill the view.
   */
  float zoom = 0.0f;

  ja.burhanrashid52.photoeditor.PhotoEditor photoEditor;
  LoadListener loadListener;

  /** The width of the current frame. */
  private int frameWidth;
  /** The height of the current frame. */
  private int frameHeight;
  /** The angle of the current frame. */
  private int frameAngle;
  /** Frame width applied by the next updateFrameSize(). */
  private int newFrameWidth;
  /** Frame height applied by the next updateFrameSize(). */
  private int newFrameHeight;
  /** Frame angle applied by the next updateFrameSize(). */
  private int newFrameAngle;
  /** The width of the surface. */
  private int surfaceWidth;
  /** The height of the surface. */
  private int surfaceHeight;
  /**
   * Set when the surface size changes before the preview EGL surface exists; onSurfaceCreated then
   * renders once and clears it.
   */
  private volatile boolean surfaceNeedsResize = false;
  /**
   * Gates waitForVideoTexture; set once initGl has created the textures, cleared when the preview
   * surface is released.
   */
  private volatile boolean texturesReady = false;

  private int effectCount = 0;
  private int colourFilterCount = 0;
  /** Index of the geometric effect currently drawn. */
  private int currentEffect;
  /** Index of the colour filter currently drawn. */
  private int currentColourFilter;
  /**
   * Item index rules: currentItem is what is being drawn (-1 before the first transition),
   * nextItem is what the player reported last.
   */
  private MediaTimeline mediaQueue;
  ArrayList<GpuFilterSet> videoEffects;
  ArrayList<GpuFilterSet> colourFilters;
  ArrayList<GpuFilterSet> compositors;
  /**
   * Programs and their attribute and uniform locations, indexed [effect row][colour filter]; rows
   * below effectCount hold 2D-sampler programs for images and the rows from effectCount up hold
   * external-texture programs for video.
   */
  private int[][] videoPrograms;
  private int[][] samplerUniforms;
  private int[][] positionAttribs;
  private int[][] texCoordAttribs;
  private int[][] mvpUniforms;
  private int currentItem=-1;
  private volatile int nextItem=0;
  private boolean paused = false;
  private int[][] unusedPrograms = new int[][]{};
  /**
   * -1 until the first explicit RENDER_IMAGE or RENDER_VIDEO call.
   */
  private int renderMode = -1;
  /**
   * -1 guarantees the first renderFrame differs from EditorSettings and allocates every
   * framebuffer texture.
   */
  private float aspectRatio = -1.0f;
  /**
   * Texture layout for these defaults: 0-1 main offscreen, 2-9 target thumbnails, 10 still image,
   * 11 video, 12 overlay, 13 names in all.
   */
  private int textureCount = 10;
  private int overlayTextureBase = 2;
  private int videoTextureCount = 1;
  private int mainTexWidth=-1;
  private int mainTexHeight=-1;
  /**
   * Signals that the player moved to nextItem; updateProgress consumes it and applies the new
   * item.
   */
  private volatile boolean firstFrameAvailable=false;
  private long playbackTime = 0;
  private long encoderStartTime=0;
  /**
   * Holds the previous frame's timestamp in nanoseconds; an image render stores -1, which makes
   * the next video frame count as a possible item change.
   */
  private long lastFrameTimestamp = -2;
  private long lastRenderTime=0;
  /**
   * 0 sends gestures to the colour filter and 1 to the effect, once extra targets are shown.
   */
  private volatile int touchMode;
  /**
   * Number of extra targets drawn in the last frame; when it is 0, gestures edit crop, pan and
   * zoom instead of filter parameters.
   */
  private volatile int drawnTargetCount;


  private boolean cropLogged = false;
  private boolean panZoomLogged = false;


  /**
   * Crop keyframes for the current item; endScale at Float.NEGATIVE_INFINITY means no end
   * keyframe, so the start values stay fixed for the whole clip.
   */
  private volatile float startScale=1.0f, startOffsetX=0.0f, startOffsetY=0.0f;
  private volatile float endScale=1.0f, endOffsetX=0.0f, endOffsetY=0.0f;
  private volatile float colourFilterScale=0.0f,colourFilterOffsetX=0.0f;
  private volatile float colourFilterOffsetY=0.0f,effectScale=0.0f;
  private volatile float effectOffsetX=0.0f,effectOffsetY=0.0f;

  SurfaceTexture videoTexture;

  /**
   * Blocks until the GL thread has an EGL context, then gives it an offscreen surface so GL calls
   * can run before any window surface exists.
   */
  public MediaRendererGL() {
    Log.i(TAG, "yy MediaRendererGL ");

    renderThread = new GlRenderThread(null, 0, 0);
    renderThread.setListener(this);
    renderThread.start();
    renderThread.waitUntilReady();
    renderThread.createOffscreenSurface();
  }



  /**
   * Stores the timeline and filter lists and sizes the program tables at twice the filter counts,
   * so both image and video variants of each effect fit. Also resets the encoding and overlay
   * flags and the target list. Must run before initGl, which reads mediaQueue and videoEffects.
   */
  public void setMediaItems(MediaTimeline timeline,ArrayList<GpuFilterSet> effects, ArrayList<GpuFilterSet> colourFilters){
    mediaQueue=timeline;
    this.videoEffects=effects;
    this.colourFilters =colourFilters;
    compositors = GpuFilterFactory.createFilters(3);
    GpuFilterFactory.allocateSlots(1, compositors);

    effectCount=videoEffects.size();
    colourFilterCount = this.colourFilters.size();

    videoPrograms =new int[effectCount*2][colourFilterCount*2];
    positionAttribs =new int[effectCount*2][colourFilterCount*2];
    texCoordAttribs =new int[effectCount*2][colourFilterCount*2];
    samplerUniforms =new int[effectCount*2][colourFilterCount*2];
    mvpUniforms =new int[effectCount*2][colourFilterCount*2];

    released = false;
    encoding = false;
    extraTextureLoaded = false;
    renderTargets = new CopyOnWriteArrayList<RenderTarget>();
    surfaceCallback = new SurfaceHolderCallback();
  }

  /**
   * True if either filter list is non-empty.
   */
  public boolean hasEffects(){
    return colourFilterCount>0 || effectCount>0;
  }

  /**
   * Builds the output path under the public Movies folder plus the export folder, records it in
   * EditorSettings and creates the encoder. The encoder target's EGL surface arrives later through
   * onSurfaceCreated.
   */
  public void startRecording(int bitrate) throws IOException{

    final String videoDir = EditorSettings.exportFolder;

    String dirPath=null;
    if (videoDir != null) {
      dirPath = Environment.getExternalStoragePublicDirectory(
              Environment.DIRECTORY_MOVIES) + "/" + videoDir;
    }
    // mkdirs may fail quietly, so the isDirectory check below is what decides success, turning
    // failure into an IOException.
    File dir = new File(dirPath);
    DateFormat dateFormat = new SimpleDateFormat("", Locale.US);
    String dateText = dateFormat.format(new Date());

    if (!dir.exists()) {
      dir.mkdirs();
    }
    if( !dir.isDirectory()) {
      Log.e(TAG, "Could not create output directory");
      throw new IOException("Could not create output directory "+dir);
    }

    dirPath = dir + "/Video_" + dateText + "";

    EditorSettings.lastExportPath = dirPath;

    // Resetting both clocks to -1 lets setBaseTime latch the first timestamp of this export.
    baseTime = -1;
    frameTime = -1;
    mediaEncoder = new com.google.android.exoplayer2.f.VideoEncoder(dirPath, null,
            EditorSettings.frameWidth(true), EditorSettings.frameHeight(true), bitrate);
    encoderTarget = new RenderTarget(mediaEncoder.getInputSurface());
    renderThread.createWindowSurface(encoderTarget.surface, false);
    // Letterbox transform for the export size; renderFrame uses it for every encoded frame.
    computeTransform(encoderMatrix, EditorSettings.frameWidth(true), EditorSettings.frameHeight(true));
    // Set last, so renderFrame only feeds the encoder once the encoder and its target exist.
    encoding=true;
  }

  public void onSurfaceSizeChanged(int width, int height) {
    Log.d(TAG, "zdg surfaceSizeChanged width: "+ width +" height: " + height);
    surfaceWidth = width;
    surfaceHeight = height;

    // The preview transform depends on the surface aspect ratio, so it is recomputed on every size
    // change.
    computeTransform(surfaceMatrix, width, height);

    if (previewTarget != null && previewTarget.eglSurface != null) {
      try {
        renderThread.makeCurrentOnGlThread(previewTarget.eglSurface);
      } catch (Exception e) {
      }
      requestRender(-1, -1);
    } else {
      // No preview EGL surface yet, so onSurfaceCreated does the pending render.
      surfaceNeedsResize = true;
    }
  }

  /**
   * Builds an orthographic letterbox transform that fits a quad with EditorSettings.aspectRatio
   * inside a width x height output. The axis where the output is wider gets the extended ortho
   * range. Example: for 1920x1080 output (1.78) and a square frame (1.0), x spans ±1.78 and the
   * quad spans ±1, leaving bars at the sides. For 1080x1920 output (0.5625) and a 1.78 frame, y
   * spans ±1.78 and the quad is scaled to ±0.5625 tall.
   */
  private void computeTransform(float[] transform, int width, int height) {

    float[] tempMatrix = new float[16];
    float[] viewMatrixTemp = new float[16];
    float[] projMatrixTemp = new float[16];
    float[] modelMatrixTemp = new float[16];
    Matrix.setLookAtM(viewMatrixTemp, 0, 0.0f, 0.0f, 1.0f,
            0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f);
    Matrix.setIdentityM(modelMatrixTemp, 0);

    float outputAspectRatio = (float)width/height;
    float frameAspectRatio = EditorSettings.aspectRatio;
    if(outputAspectRatio>frameAspectRatio) {
      Matrix.orthoM(projMatrixTemp, 0, -1 * outputAspectRatio, 1 * outputAspectRatio, -1,
              1, 0.0f, 2.0f);
      Matrix.scaleM(modelMatrixTemp, 0, frameAspectRatio, 1, 1);
    } else {
      Matrix.orthoM(projMatrixTemp, 0, -1, 1, -1 / outputAspectRatio, 1 / outputAspectRatio, 0.0f, 2.0f);
      Matrix.scaleM(modelMatrixTemp, 0, 1, 1 / frameAspectRatio, 1);
    }

    Matrix.multiplyMM(tempMatrix, 0, projMatrixTemp, 0, viewMatrixTemp, 0);
    Matrix.multiplyMM(transform, 0, tempMatrix, 0, modelMatrixTemp, 0);

  }


  /**
   * Runs once on the GL thread, on the first preview surface. It allocates every texture name and
   * the quad buffers, compiles a program for each timeline item's start-clip filters, and builds
   * the two base copy programs used by drawToSurface.
   */
  private void initGl() {
    Log.i(TAG, "glInit");

    textures = new int[textureCount + overlayTextureBase +
            videoTextureCount];
    glGenTextures(textures.length, textures, 0);
    // Vertex data is passed as client-side direct buffers in native byte order; GLES20 pointer
    // calls require direct buffers.
    vertexBuffer = ByteBuffer.allocateDirect(vertexCoords.length * 4)
            .order(ByteOrder.nativeOrder()).asFloatBuffer();
    vertexBuffer.put(vertexCoords).position(0);
    texCoordBuffer = ByteBuffer.allocateDirect(textureCoords.length * 4)
            .order(ByteOrder.nativeOrder()).asFloatBuffer();
    texCoordBuffer.put(textureCoords).position(0);

    GlUtil.checkGlError("glInit1");


    for(int i = 0; i < mediaQueue.getItemCount(); i++) {
      MediaItem mi = mediaQueue.getMediaItem(i);
      initProgram(mi.startClip.geometricFilter, mi.startClip.colorFilter, mi.videoLengthMs > 0);
      // The first item's filters become current, so the first frame has valid indices before any
      // transition is applied.
      if (i == 0) {
        currentColourFilter = mi.startClip.colorFilter;
        currentEffect = mi.startClip.geometricFilter;
      }
    }

    GlUtil.checkGlError("glInit2");

    Matrix.setIdentityM(identityMatrix, 0);

    //base programs
    GpuFilterSet baseFilter = videoEffects.get(0);
    // The fragment shader is assembled from a fixed header, the filter's body (which must assign
    // result) and a closing line; the filter's alias is passed as the vertex shader source.
    basePrograms[0] = GlUtil.createProgram(baseFilter.alias,
            "precision mediump float;\n" +
                    "uniform sampler2D inputImageTexture1;\n"+
                    "vec4 result;\n"+baseFilter.source+
                    "  gl_FragColor = result;"+
                    "}\n");
    basePositionAttribs[0] = GLES20.glGetAttribLocation(basePrograms[0], "position");
    baseTexCoordAttribs[0] = GLES20.glGetAttribLocation(basePrograms[0],
            "inputTextureCoordinate");
    baseSamplerUniforms[0] = GLES20.glGetUniformLocation(basePrograms[0],
            "inputImageTexture1");
    baseMvpUniforms[0]=GLES20.glGetUniformLocation(basePrograms[0], "uMVPMatrix");

    GlUtil.checkGlError("glInit3");


    // Slot 1 splices the compositor's declarations and body after the base filter, so it writes
    // result again with the overlay blended in.
    GpuFilterSet baseFilter2 = compositors.get(0);
    basePrograms[1] = GlUtil.createProgram(baseFilter.alias,
            "precision mediump float;\n" +
                    "uniform sampler2D inputImageTexture1;\n"+
                    "vec4 result;\n"+baseFilter2.alias+
                    baseFilter.source+baseFilter2.source+
                    "  gl_FragColor = result;"+
                    "}\n");
    basePositionAttribs[1] = GLES20.glGetAttribLocation(basePrograms[1], "position");
    baseTexCoordAttribs[1] = GLES20.glGetAttribLocation(basePrograms[1],
            "inputTextureCoordinate");
    baseSamplerUniforms[1] = GLES20.glGetUniformLocation(basePrograms[1],
            "inputImageTexture1");
    baseMvpUniforms[1] = GLES20.glGetUniformLocation(basePrograms[1],
            "uMVPMatrix");

    // The compositor's uniforms, such as the overlay sampler, are looked up against this program.
    baseFilter2.bindLocations(basePrograms[1]);
    GlUtil.checkGlError("glInit3");

  }
  /**
   * Lazily compiles the program for one effect and colour filter pair, picking the image or the
   * video variant. Example: with 3 effects, effect 1 on video uses row 4. A slot that is already
   * filled is left alone, so repeated calls cost one lookup.
   */
  private void initProgram(int effectIndex, int colourFilterIndex, boolean video){
    int programRow = effectIndex+(video?effectCount:0);
    if(videoPrograms[programRow][colourFilterIndex]==0) {
      GpuFilterSet effect = videoEffects.get(effectIndex);
      GpuFilterSet colourFilter = colourFilters.get(colourFilterIndex);

      // Video frames come from a SurfaceTexture, which needs the OES external sampler; images use
      // a plain 2D sampler.
      String shaderHead = (video ?
              "#extension GL_OES_EGL_image_external : require\n" +
                      "precision mediump float;\n" +
                      "uniform samplerExternalOES inputImageTexture1;\n" +
                      "vec4 result;\n"
              :
              "precision mediump float;\n" +
                      "uniform sampler2D inputImageTexture1;\n" +
                      "vec4 result;\n");
      if (videoPrograms[programRow][colourFilterIndex] <= 0) {

        String fragShader = shaderHead + colourFilter.alias +
                effect.source + colourFilter.source +
                "  gl_FragColor = result;" +
                "}\n";

        final int program =
                GlUtil.createProgram(effect.alias, fragShader);

        videoPrograms[programRow][colourFilterIndex] = program;

        positionAttribs[programRow][colourFilterIndex] =
                GLES20.glGetAttribLocation(program, "position");
        texCoordAttribs[programRow][colourFilterIndex] =
                GLES20.glGetAttribLocation(program, "inputTextureCoordinate");
        samplerUniforms[programRow][colourFilterIndex] =
                GLES20.glGetUniformLocation(program, "inputImageTexture1");
        mvpUniforms[programRow][colourFilterIndex] =
                GLES20.glGetUniformLocation(program, "uMVPMatrix");


        effect.bindLocations(program);
        colourFilter.bindLocations(program);
        GlUtil.checkGlError("initProgram");
      }
    }
  }

  /**
   * Registers this renderer so the editor's overlay bitmaps come back through onOverlay.
   */
  public void setPhotoEditor(ja.burhanrashid52.photoeditor.PhotoEditor p) {
    photoEditor = p;
    p.setOverlayListener(this);
  }

  /**
   * Uploads an overlay bitmap into texture textureCount+overlayTextureBase on the GL thread. It
   * returns false if the bitmap is null or the thread has no handler yet, in which case nothing is
   * queued.
   */
  @Override
  public boolean onOverlay(final Bitmap texture) {

    if (texture != null) {
      if (renderThread != null && renderThread.handler != null) {
        renderThread.handler.post(new GlTask(null) {
          @Override
          public void execute() {
            glBindTexture(GL_TEXTURE_2D, textures[textureCount + overlayTextureBase]);
            GLUtils.texImage2D(GL_TEXTURE_2D, 0, texture,0);
            Log.d(TAG, "yy@@@@@@@@@@ loadExtraTexture: " + textures[textureCount + overlayTextureBase]);
            GlUtil.setTextureParameters();

            GlUtil.checkGlError("loadExtraTexture()");
            // renderFrame composites the overlay only after this flag is set; updateMediaItem
            // clears it until the next upload.
            extraTextureLoaded=true;
          }
        });
        return true;
      }
      Log.e(TAG, "yyGLRenderer not ready for action");
    }
    return false;
  }

  /**
   * Allocates storage for the offscreen textures and attaches them to framebuffers. The first two
   * are sized to the current frame size (export size while encoding), and the rest are sized to
   * thumbnails. Existing framebuffers are deleted first, so the method can be called again on a
   * size change.
   */
  private void setupRenderToTexture(boolean mainTextures, boolean previewTextures){
    if(framebuffers==null){
      framebuffers = new int[textureCount];
    }
    if(mainTextures) {
      glDeleteFramebuffers(2, framebuffers, 0);
      glGenFramebuffers(2, framebuffers, 0);
      for (int i = 0; i < 2; i++) {
        glBindTexture(GL_TEXTURE_2D, textures[i]);
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE);
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE);
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_LINEAR);
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_LINEAR);

        glTexImage2D(GL_TEXTURE_2D, 0, GL_RGBA, EditorSettings.frameWidth(encoding), EditorSettings.frameHeight(encoding),
                0, GL_RGBA, GL_UNSIGNED_BYTE, null);

        glBindFramebuffer(GL_FRAMEBUFFER, framebuffers[i]);
        glFramebufferTexture2D(GL_FRAMEBUFFER, GL_COLOR_ATTACHMENT0,
                GL_TEXTURE_2D, textures[i], 0);

      }
      // Recorded so renderFrame can tell when EditorSettings changes and reallocate.
      mainTexWidth = EditorSettings.frameWidth(encoding);
      mainTexHeight = EditorSettings.frameHeight(encoding);
      aspectRatio = EditorSettings.aspectRatio;

      Crashlytics.setInt("mainTexWidth", mainTexWidth);
      Crashlytics.setInt("mainTexHeight", mainTexHeight);
    }
    if(previewTextures) {
      glDeleteFramebuffers(textureCount-2, framebuffers, 2);
      glGenFramebuffers(textureCount-2, framebuffers, 2);
      int overlayTexHeight = EditorSettings.thumbnailHeight();
      int overlayTexWidth = EditorSettings.thumbnailWidth();
      for (int i = 2; i < textureCount; i++) {
        glBindTexture(GL_TEXTURE_2D, textures[i]);
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE);
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE);
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_LINEAR);
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_LINEAR);

        glTexImage2D(GL_TEXTURE_2D, 0, GL_RGBA, overlayTexWidth, overlayTexHeight,
                0, GL_RGBA, GL_UNSIGNED_BYTE, null);

        glBindFramebuffer(GL_FRAMEBUFFER, framebuffers[i]);
        glFramebufferTexture2D(GL_FRAMEBUFFER, GL_COLOR_ATTACHMENT0,
                GL_TEXTURE_2D, textures[i], 0);
        // Starts each thumbnail texture cleared, so a target that has not been drawn shows no old
        // data.
        glClear(GL_COLOR_BUFFER_BIT);

      }
    }

    GlUtil.checkGlError("setupRenderToTexture");
  }


  /**
   * Renders one frame on the GL thread. It latches the source (image or video texture), advances
   * item and transition state, draws the filtered frame into framebuffer 0 (and 1 for multi-slot
   * effects), draws thumbnails for extra targets, then copies results to the encoder, the targets
   * and the preview. It ends by writing the live edit values back into the current item.
   */
  private void renderFrame(int rendererType) throws Exception{

    if (rendererType == RENDER_IMAGE) {
      renderMode = RENDER_IMAGE;
    } else if (rendererType == RENDER_VIDEO) {
      renderMode = RENDER_VIDEO;
    } else {
      rendererType = renderMode;
    }
    // Only the main textures depend on frame size; the thumbnail textures are rebuilt only when
    // the aspect ratio changes.
    boolean texSizeChanged = aspectRatio!=EditorSettings.aspectRatio ||
            (EditorSettings.frameWidth(encoding)) != mainTexWidth
            || EditorSettings.frameHeight(encoding) != mainTexHeight;
    if(texSizeChanged){
      setupRenderToTexture(texSizeChanged,
              aspectRatio!=EditorSettings.aspectRatio);
    }

    long timestamp = -1;

    int zRot = 0;
    if (rendererType == RENDER_IMAGE) {
      // An image render drops a pending video SurfaceTexture after latching its frame, so the
      // decoder is not left waiting; after 10 captures that is no longer done.
      if(frameTexture!=null && frameCount<10) {

        Log.w(TAG, "zz Clearing surface texture during image");
        frameTexture.updateTexImage();
        frameTexture = null;
      }
      Matrix.setIdentityM(modelMatrix, 0);
      frameAngle = 0;
    } else {
      if(frameTexture == null) {
        return;
      }
      frameTexture.updateTexImage();
      // The SurfaceTexture transform seeds the model matrix; its translation is zeroed so only
      // rotation and scale remain, and buildMvpMatrix adds pan on top.
      frameTexture.getTransformMatrix(modelMatrix);
      timestamp = frameTexture.getTimestamp();
      modelMatrix[12] = modelMatrix[13] = modelMatrix[14] = 0;
      // Recovers the video's rotation from the matrix. Example: m[0]=0 and m[1]=1 gives atan2 of
      // 90 degrees, stored as -90.
      zRot = (int)Math.round(Math.atan2(
              modelMatrix[1], modelMatrix[0])*180/Math.PI);
      zRot= -1*zRot;
    }

    // -1 means there is no timeline, and nothing is drawn.
    float transitionProgress = updateProgress(rendererType, timestamp);
    if(transitionProgress==-1){
      return;
    }

    float frameAspectRatio = (float) frameWidth / frameHeight;
    float transitionFunctionValue = com.google.android.exoplayer2.e.Easing.ease(
            com.google.android.exoplayer2.e.EasingType.QUART_IN_OUT, transitionProgress);
    float zoomCrop = startScale;
    float xPan = startOffsetX;
    float yPan = startOffsetY;
    // Eases between start and end crop keyframes. Example: with progress 0.5, QUART_IN_OUT gives
    // 0.5, so scales 1 and 2 blend to 1.5.
    if(endScale!=Float.NEGATIVE_INFINITY) {
      zoomCrop = startScale * (1 - transitionFunctionValue) + endScale * transitionFunctionValue;
      xPan = startOffsetX * (1 - transitionFunctionValue) + endOffsetX * transitionFunctionValue;
      yPan = startOffsetY * (1 - transitionFunctionValue) + endOffsetY * transitionFunctionValue;
    }
    MediaItem mi = mediaQueue.getMediaItem(currentItem);
    int clipRotation = mi.startClip.orientation;
    // Adds the clip's own rotation to the frame or video rotation and wraps into 0..359. Example:
    // zRot -90 with clip 0 gives -90, which becomes 270.
    int rotation= ((frameAngle !=0 ? frameAngle : zRot)
            + clipRotation) % 360;
    if(rotation<0){rotation+=360;}

    // Rotates the effect offset into the rotated frame's axes, so dragging moves the effect the
    // same way on screen whatever the rotation.
    float panX = effectOffsetX;
    float panY = effectOffsetY;
    if(rotation==270){
      panX =-effectOffsetY;
      panY =effectOffsetX;
    } else if(rotation==90){
      panX =effectOffsetY;
      panY =-effectOffsetX;
    } else if(rotation==180){
      panX =-effectOffsetX;
      panY =-effectOffsetY;
    }


    // Pan offsets are in surface pixels; dividing by surface size gives a fraction of the view.
    // For video they are also rotated by zRot, while images flip the y sign.
    float rxPan = xPan/surfaceWidth;
    float ryPan = yPan/surfaceHeight;


    if(rendererType == RENDER_IMAGE){
      rxPan = xPan/surfaceWidth;
      ryPan = -yPan/surfaceHeight;
    } else {
      if(zRot==0) {
        rxPan = xPan/surfaceWidth;
        ryPan = yPan/surfaceHeight;
      } else if(zRot==90) {
        rxPan = yPan/surfaceHeight;
        ryPan = -xPan/surfaceWidth;
      } else if(zRot==180 || zRot==-180){
        rxPan = -xPan/surfaceWidth;
        ryPan = -yPan/surfaceHeight;
      } else {
        rxPan = -yPan/surfaceHeight;
        ryPan = xPan/surfaceWidth;
      }
    }

    // Images get a mirror on the axis that matches their clip rotation, since bitmap rows run
    // opposite to GL texture coordinates.
    boolean flipY=(rendererType == RENDER_IMAGE
            && (clipRotation==0||clipRotation==180));
    boolean flipX=(rendererType == RENDER_IMAGE && (clipRotation==90||clipRotation==270));
    int effectIndex = currentEffect;
    int colourFilterIndex = currentColourFilter;

    float[] matrix = buildMvpMatrix(mediaQueue.aspectRatio, frameAspectRatio, zoomCrop, rxPan, ryPan, clipRotation + frameAngle, flipX, flipY, flipX||(rotation==90||rotation==270));

    // Still images sample texture textureCount+0 and video samples the external texture at
    // textureCount+VIDEO_TEXTURE.
    int srcTexture = rendererType == RENDER_IMAGE ?
            textures[textureCount+0]:
            textures[textureCount+VIDEO_TEXTURE];

    int encodeTexture=-1;

    if(framebuffers != null) {
      glBindFramebuffer(GL_FRAMEBUFFER, framebuffers[0]);
      glViewport(0, 0, EditorSettings.frameWidth(encoding), EditorSettings.frameHeight(encoding));
      // Drawing to an incomplete framebuffer would give undefined output, so the frame is dropped.
      int status = glCheckFramebufferStatus(GL_FRAMEBUFFER);
      if(status!= GL_FRAMEBUFFER_COMPLETE){
        Log.w(TAG, "FramebufferStatus NOT complete for fb0!!! "+status);
        return;
      }
    }

    glClearColor(mainClearColor / 256, mainClearColor / 256, mainClearColor / 256, 1f);
    glClear(GL_DEPTH_BUFFER_BIT | GL_COLOR_BUFFER_BIT);

    // Effects using more than one slot take a second pass: the first result in texture 0 is drawn
    // again through the same program as a 2D image into framebuffer 1.
    if(videoEffects.get(effectIndex).slots>1){
      drawTexture(srcTexture, matrix, effectIndex, colourFilterIndex,
              rendererType, panX, panY);
      GlUtil.checkGlError("renderTexture 0");
      srcTexture = textures[0];

      glBindFramebuffer(GL_FRAMEBUFFER, framebuffers[1]);
      glClear(GL_DEPTH_BUFFER_BIT | GL_COLOR_BUFFER_BIT);

      drawTexture(srcTexture, identityMatrix, effectIndex, colourFilterIndex,
              RENDER_IMAGE, panX, panY);

      encodeTexture= textures[1];

    } else {
      drawTexture(srcTexture, matrix, effectIndex, colourFilterIndex,
              rendererType, panX, panY);

      encodeTexture = textures[0];
      GlUtil.checkGlError("renderTexture 0");
    }



    GlUtil.checkGlError("renderTexture 0");

    // Each active target draws a thumbnail into its own framebuffer from index 2 upward, with any
    // per-target filter override. A target without an EGL surface is skipped and uses no
    // framebuffer index.
    int rtSize = renderTargets.size();

    boolean[] activeSurface=null;
    if(rtSize>0){
      activeSurface = new boolean[rtSize];
      int surfaceIndex=overlayTextureBase;
      for(RenderTarget target : renderTargets){
        if(target.eglSurface==null
                || target.eglSurface ==EGL14.EGL_NO_SURFACE){
          activeSurface[surfaceIndex-overlayTextureBase]=false;
          continue;
        }
        glBindFramebuffer(GL_FRAMEBUFFER, framebuffers[surfaceIndex]);
        glViewport(0, 0, target.width, target.height);
        glClear(GL_DEPTH_BUFFER_BIT | GL_COLOR_BUFFER_BIT);

        drawTexture(srcTexture, matrix, target.effectOverride>=0?
                        target.effectOverride:effectIndex,
                target.colourFilterOverride>=0?
                        target.colourFilterOverride:colourFilterIndex, rendererType, panX, panY);
        activeSurface[surfaceIndex-overlayTextureBase] = true;
        surfaceIndex++;

      }
      // Counts only targets that were drawn; onScale and onPan use it to choose what a gesture
      // edits.
      drawnTargetCount=surfaceIndex-overlayTextureBase;

    } else {
      drawnTargetCount=0;
    }

    GlUtil.checkGlError("renderTexture 0");
    if(framebuffers != null) {
      glFlush();
    }

    int overlay = -1;
    // The overlay is composited only into exported frames of clips that have text or line
    // drawings, and only once its bitmap is uploaded.
    if(encoding && extraTextureLoaded &&
            ((mi.startClip.texts!=null && mi.startClip.texts.size()>0) ||
                    (mi.startClip.lines!=null && mi.startClip.lines.size()>0)
            )){
      overlay=textures[textureCount+overlayTextureBase];
    }

    if(encoding) {

      // Presentation time goes to EGL in nanoseconds: the microsecond offset from baseTime times
      // 1000.
      renderThread.setPresentationTime(encoderTarget.eglSurface, 1000*(frameTime - baseTime));
      drawToSurface(encodeTexture, overlay, encoderTarget.eglSurface, encoderMatrix, EditorSettings.frameWidth(true), EditorSettings.frameHeight(true));
      frameTime +=33333;
      // Draining right after each frame keeps the encoder's output buffers from filling up.
      mediaEncoder.drainOutput();

    }

    if(rtSize>0) {
      int surfaceIndex = overlayTextureBase;
      for (RenderTarget target : renderTargets) {
        if (target.eglSurface == null
                || target.eglSurface == EGL14.EGL_NO_SURFACE){
          continue;
        }
        // This walk must skip the same targets as the drawing loop, so each active target still
        // pairs with the thumbnail texture it was drawn into.
        if(activeSurface[surfaceIndex-overlayTextureBase]){
          drawToSurface(textures[surfaceIndex], -1, target.eglSurface,
                  surfaceMatrix, target.width, target.height);
          surfaceIndex++;
        }
      }
    }
    RenderTarget preview = previewTarget;
    if (preview != null) {
      drawToSurface(encodeTexture, overlay, preview.eglSurface, surfaceMatrix, surfaceWidth, surfaceHeight);
    }
    GlUtil.checkGlError("renderTexture 0");



    // The volatile edit values are written back each frame, so gestures persist on the item for
    // the next transition or export.
    saveEffectState();
  }

  /**
   * Builds the model-view-projection for the source frame. It adds pan, rotation, flips and scale
   * to the shared modelMatrix (set earlier in renderFrame) and views it through a frustum with the
   * eye at z=2 and near plane 2, so the unit quad fills the view when zoom is 0. The aspect fix
   * shrinks one axis. Example: source 1.78 on a square output is 1.78 or more, so y is scaled by
   * 1/1.78 = 0.5625.
   */
  private float[] buildMvpMatrix(float outputAspectRatio, float sourceAspectRatio, float transformScale,
                                 float xPan, float yPan, int zRot, boolean flipX, boolean flipY, boolean quarterTurned) {
    float[] mvpMatrix = new float[16];
    Matrix.setLookAtM(viewMatrix, 0, 0.0f, 0.0f, 2.0f,
            0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f);

    long pHalfSec = SystemClock.uptimeMillis() % 4000L;
    float angleDeg = (360 / 4000.0f) * ((int) pHalfSec);
    float preScaleX = 1;
    float preScaleY = 1;


    preScaleX *=transformScale;
    preScaleY *=transformScale;
    preScaleX = (flipX ? -1 : 1) * preScaleX;
    preScaleY = (flipY ? -1 : 1) * preScaleY;

    Matrix.translateM(modelMatrix, 0, xPan, yPan, 0);
    Matrix.rotateM(modelMatrix, 0, zRot, 0, 0, 1);


    Matrix.frustumM(projectionMatrix, 0, -(1f + zoom), 1f + zoom,
            -(1f + zoom), 1f + zoom, 2.0f, 7.0f);

    // A quarter turn swaps the frame's axes, so the ratios multiply instead of dividing.
    if(quarterTurned){
      sourceAspectRatio *=outputAspectRatio;
    } else {
      sourceAspectRatio /=outputAspectRatio;
    }
    if(Math.abs(sourceAspectRatio)<1) {
      preScaleX *= sourceAspectRatio;
    } else {
      preScaleY /= sourceAspectRatio;
    }
    Matrix.scaleM(modelMatrix, 0,  preScaleX, preScaleY , 1);

    Matrix.multiplyMM(viewProjectionMatrix, 0, projectionMatrix, 0, viewMatrix, 0);
    Matrix.multiplyMM(mvpMatrix, 0, viewProjectionMatrix, 0, modelMatrix, 0);
    return mvpMatrix;
  }

  /**
   * Draws the quad with a lazily built filter program into whatever framebuffer is bound. The
   * source sits on texture unit 1, either as a 2D or an external texture depending on
   * rendererType. Effect and colour-filter motion uniforms are set from the current scale and
   * offset values.
   */
  private void drawTexture(int textureId, float[] matrix, int effectIndex, int colourFilterIndex, int rendererType, float xPan, float yPan) {
    initProgram(effectIndex, colourFilterIndex, rendererType == RENDER_VIDEO);
    int programRow = effectIndex+(rendererType == RENDER_VIDEO?effectCount:0);
    glUseProgram(videoPrograms[programRow][colourFilterIndex]);
    GlUtil.checkGlError("renderTexture 8");

    glEnableVertexAttribArray(positionAttribs[programRow][colourFilterIndex]);
    glEnableVertexAttribArray(texCoordAttribs[programRow][colourFilterIndex]);

    glVertexAttribPointer(positionAttribs[programRow][colourFilterIndex], 2, GL_FLOAT, false, 0, vertexBuffer);
    glVertexAttribPointer(texCoordAttribs[programRow][colourFilterIndex], 2, GL_FLOAT, false, 0, texCoordBuffer);
    glUniform1i(samplerUniforms[programRow][colourFilterIndex], 1);
    glUniformMatrix4fv(mvpUniforms[programRow][colourFilterIndex], 1, false, matrix, 0);

    videoEffects.get(effectIndex).updateMotion(videoPrograms[programRow][colourFilterIndex],
            effectScale, xPan, yPan);
    GlUtil.checkGlError("renderTexture 8");
    colourFilters.get(colourFilterIndex).updateMotion(videoPrograms[programRow][colourFilterIndex],
            colourFilterScale, colourFilterOffsetX, colourFilterOffsetY);
    GlUtil.checkGlError("renderTexture 8");

    if (rendererType == RENDER_IMAGE) {
      glActiveTexture(GL_TEXTURE0+1);
      glBindTexture(GL_TEXTURE_2D, textureId);
    } else {
      glActiveTexture(GL_TEXTURE0 + 1);
      glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
    }

    // Index bytes 0,1,2 and 2,1,3 split the quad into two triangles that share the diagonal.
    glDrawElements(GLES20.GL_TRIANGLES,6,
            GLES20.GL_UNSIGNED_BYTE,  ByteBuffer.wrap(new byte[]{0, 1, 2, 2, 1, 3}));


    glDisableVertexAttribArray(positionAttribs[programRow][colourFilterIndex]);
    glDisableVertexAttribArray(texCoordAttribs[programRow][colourFilterIndex]);
    GlUtil.checkGlError("renderTexture 8");
  }

  /**
   * Copies a rendered texture to an EGL window surface through base program 0, or program 1 when
   * an overlay texture is given, then swaps buffers. Overlay on unit 0 and frame on unit 1 match
   * the sampler uniforms set here.
   */
  private void drawToSurface(int textureId, int overlayTexture, EGLSurface eglSurface,
                             float[] matrix, int width, int height) {
    GLES20.glBindFramebuffer(GL_FRAMEBUFFER, 0);
    glClearColor(outputClearColor / 256, outputClearColor / 256, outputClearColor / 256, 1f);
    glClear(GL_DEPTH_BUFFER_BIT | GL_COLOR_BUFFER_BIT);
    // The surface is made current before the viewport and draw so they apply to that surface; each
    // output surface has its own size.
    renderThread.makeCurrent(eglSurface);

    GLES20.glViewport(0, 0, width, height);
    int baseIndex=0;

    if(overlayTexture <0){
      baseIndex=0;
    } else {
      baseIndex=1;
    }

    glUseProgram(basePrograms[baseIndex]);

    glEnableVertexAttribArray(basePositionAttribs[baseIndex]);
    glEnableVertexAttribArray(baseTexCoordAttribs[baseIndex]);

    glVertexAttribPointer(basePositionAttribs[baseIndex], 2, GL_FLOAT, false, 0, vertexBuffer);
    glVertexAttribPointer(baseTexCoordAttribs[baseIndex], 2, GL_FLOAT, false, 0, texCoordBuffer);
    glUniformMatrix4fv(baseMvpUniforms[baseIndex], 1, false, matrix, 0);

    glUniform1i(baseSamplerUniforms[baseIndex], 1);

    glActiveTexture(GL_TEXTURE0 + 1);
    glBindTexture(GL_TEXTURE_2D, textureId);

    if(overlayTexture >=0) {
      glActiveTexture(GL_TEXTURE0 + 0);
      glBindTexture(GL_TEXTURE_2D, overlayTexture);
      compositors.get(0).setIntParam(basePrograms[baseIndex],
              "overlaySampler",
              new int[]{0});
      GlUtil.checkGlError("renderTexture 8");
    }

    glDrawElements(GLES20.GL_TRIANGLES,6,
            GLES20.GL_UNSIGNED_BYTE,  ByteBuffer.wrap(new byte[]{0, 1, 2, 2, 1, 3}));

    GLES20.glDisableVertexAttribArray(basePositionAttribs[baseIndex]);
    GLES20.glDisableVertexAttribArray(baseTexCoordAttribs[baseIndex]);


    renderThread.swapBuffers(eglSurface);

    GlUtil.checkGlError("renderTexture 1");
  }

  /**
   * Clearing encoding first stops renderFrame from feeding the encoder; errors from stopping are
   * ignored, and onFinished releases the encoder afterwards.
   */
  public void stopRecording(){
    encoding = false;
    try {
      mediaEncoder.stop(false);
    } catch (Exception e){
    }
  }

  /**
   * Queues a bitmap upload on the GL thread and records its size, applied at the next item
   * transition. It returns false when the bitmap is null or the thread has no handler.
   * setLoadListener must be called first, since the task calls the listener on the GL thread.
   */
  public boolean loadImage(final Bitmap bm) {

    if(bm!=null) {
      if (renderThread != null && renderThread.handler != null) {
        renderThread.handler.post(new GlTask(null){

          @Override
          public void execute() {
            loadImageTexture(bm);

            setNewFrameSize(bm.getWidth(), bm.getHeight(), 0);
            frameCount = 0;
            loadListener.onLoaded();
          }
        });
        return true;
      }
      Log.e(TAG, "yyGLRenderer not ready for action");
    }
    return false;
  }

  /**
   * Must run on the GL thread with the textures created by initGl.
   */
  private void loadImageTexture(Bitmap bm){
    glBindTexture(GL_TEXTURE_2D, textures[textureCount + 0]);
    GLUtils.texImage2D(GL_TEXTURE_2D, 0, bm, 0);
    Log.d(TAG, "yy@@@@@@@@@@ texture: "+textures[textureCount + 0]);
    GlUtil.setTextureParameters();

    GlUtil.checkGlError("loadImage2Texture()1");
  }

  /**
   * Renders the loaded image, counting calls so image renders stop draining video frames after 10.
   */
  public void captureFrame() {

    renderThread.postRender(RENDER_IMAGE, 0);

    frameCount++;
  }

  /**
   * Called by SurfaceTexture on a new decoded frame; it keeps the texture and queues a video
   * render.
   */
  @Override
  public void onFrameAvailable(SurfaceTexture surfaceTexture) {
    frameTexture = surfaceTexture;
    try {
      renderThread.postRender(RENDER_VIDEO,  0);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void forceRender(int rendererType) {
    Log.w(TAG, "yy forceRender");
    try {
      renderThread.postRender(0, rendererType);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Wraps the holder's surface as the preview target; its EGL surface arrives through
   * onSurfaceCreated, which also runs initGl the first time.
   */
  public void setSurfaceHolder(SurfaceHolder holder) {
    previewTarget = new RenderTarget(holder.getSurface());
    renderThread.createWindowSurface(previewTarget.surface, false);
  }


  public void releaseSurface() {
    if(renderThread != null &&
            previewTarget != null && previewTarget.eglSurface != null) {
      Log.d(TAG, "yy surfaceDestroyed ");
      RenderTarget oldPreview = previewTarget;
      // Cleared before the surface goes, so a frame drawn after that skips the preview.
      previewTarget = null;
      renderThread.destroySurfaces(new EGLSurface[]{oldPreview.eglSurface});
      oldPreview.eglSurface = null;
      // Makes the next createSurface wait until a new preview surface is ready.
      texturesReady = false;
    }
  }

  /**
   * Applies the size stored by setNewFrameSize; a width or height of 0 or less keeps the old
   * value, while the angle is always replaced.
   */
  public void updateFrameSize(){
    Log.d(TAG, "zz setFrameSize w:" + newFrameWidth + "" + newFrameHeight + " angle:" + newFrameAngle);
    frameWidth = newFrameWidth > 0 ? newFrameWidth : frameWidth;
    frameHeight = newFrameHeight > 0 ? newFrameHeight : frameHeight;
    frameAngle = newFrameAngle;

    GpuFilterFactory.setFrameSize(frameWidth, frameHeight);
  }

  public void setNewFrameSize(int w, int h, int angle){
    Log.d(TAG, "zz setNewFrameSize w:" + w + "" + h + " angle:" + angle);

    newFrameWidth =w;
    newFrameHeight = h;
    newFrameAngle = angle;
  }

  /**
   * Polls every 5 ms until initGl has created the textures (or the renderer is released), blocking
   * the caller, then returns the video texture name.
   */
  private int waitForVideoTexture() {
    while(!(texturesReady | released)) {
      Log.i(TAG, "yy getVideoTexture haveTextures "+texturesReady+" released:"+released);
      try {
        Thread.sleep(5);
      } catch (InterruptedException e) {
      }
    }

    return textures[textureCount+VIDEO_TEXTURE];
  }

  /**
   * Gives the decoder an output Surface backed by the external video texture; each frame it
   * produces triggers onFrameAvailable.
   */
  public Surface createSurface() {
    videoTexture = new SurfaceTexture(waitForVideoTexture());
    videoTexture.setOnFrameAvailableListener(this);
    return new Surface(videoTexture);
  }

  @Override
  public void onRender(int renderType) throws Exception {
    renderFrame(renderType);
  }

  /**
   * Routes a new EGL surface to its target by comparing Surface identity. The preview surface also
   * triggers the one-time GL setup and any resize render that was deferred.
   */
  @Override
  public void onSurfaceCreated(Object surface, EGLSurface eglSurface) {
    if (previewTarget != null && surface == previewTarget.surface) {
      previewTarget.eglSurface = eglSurface;

      Crashlytics.setString("gpu_model", GLES20.glGetString(GLES20.GL_RENDERER));

      glEnable(GL_DEPTH_TEST);
      glDisable(GL_BLEND);

      if(textures == null) {
        initGl();
      }
      texturesReady = true;
      GlUtil.checkGlError("glInit");

      if (surfaceNeedsResize) {
        surfaceNeedsResize = false;

        try {
          renderThread.makeCurrentOnGlThread(previewTarget.eglSurface);
        } catch (Exception e) {
        }
        requestRender(-1, -1);
      }
    } else if (encoderTarget != null && surface == encoderTarget.surface) {
      encoderTarget.eglSurface = eglSurface;

    } else {
      // A recreated thumbnail surface keeps its RenderTarget, so matching by Surface restores
      // drawing to it.
      for(RenderTarget target : renderTargets) {
        if(target.surface == surface) {
          target.eglSurface = eglSurface;
        }
      }
      requestRender(60, 50);
    }
  }

  public void setPaused(boolean paused) {
    this.paused = paused;
  }

  /**
   * Called when the player moves to a period. Video items flag the change at once, while image
   * items wait for onFirstFrameRendered. Period 0 is taken again while encoding even if unchanged,
   * so an export starting at the first item reapplies its settings.
   */
  public void informPeriod(int periodIndex) {
    Log.d(TAG, "zyy informPeriod " + periodIndex +" encoderEnabled "+encoding);
    if(nextItem!=periodIndex || (periodIndex==0 && encoding)) {
      nextItem = periodIndex;
      if (mediaQueue != null && !mediaQueue.getMediaItem(nextItem).isImage()) {
        firstFrameAvailable = true;
      }
    }
  }

  public void onFirstFrameRendered(){
    if (mediaQueue != null && mediaQueue.getMediaItem(nextItem).isImage()) {
      firstFrameAvailable=true;
    }

    Log.d(TAG, "zyy renderedFirstFrame firstFrameAvailable "+firstFrameAvailable
            +" newMediaItemInd "+nextItem);
  }

  /**
   * Switches to nextItem: it loads the item's filters and start and end keyframes into the live
   * fields and asks the editor to redraw the overlay, which comes back through onOverlay.
   * extraTextureLoaded is cleared so the previous item's overlay is not composited in the
   * meantime.
   */
  private void updateMediaItem() {

    Log.d(TAG, "Transitioning zyy updateMediaItem mediaItemCrtInd "+currentItem
            +" newMediaItemInd "+nextItem);
    if(mediaQueue!=null) {

      MediaItem mi = mediaQueue.getMediaItem(nextItem);
      currentItem = nextItem;
      if (mi != null) {
        currentEffect = mi.startClip.geometricFilter;
        currentColourFilter = mi.startClip.colorFilter;

        startScale = mi.startClip.zoom;
        startOffsetX = mi.startClip.moveX;
        startOffsetY = mi.startClip.moveY;
        endScale = mi.endClip.zoom;
        endOffsetX = mi.endClip.moveX;
        endOffsetY = mi.endClip.moveY;
        colourFilterScale=mi.startClip.colorAmount;
        colourFilterOffsetX=mi.startClip.colorX;
        colourFilterOffsetY=mi.startClip.colorY;
        effectScale=mi.startClip.filterAmount;
        effectOffsetX=mi.startClip.filterX;
        effectOffsetY=mi.startClip.filterY;
        if (mi.startClip.lines == null){
          Crashlytics.log(Log.ERROR, "PhotoEditor", "setGraphics called with null paths");
        }
        photoEditor.drawOverlay(mi.startClip.lines,
                mi.startClip.texts, false, encoding);
      }
    }
    // Progress while encoding is measured from this point on the export clock.
    if(encoding) {
      encoderStartTime = C.usToMs(frameTime);
    }
    extraTextureLoaded=false;
  }

  public void onIdle() {
  }

  public void setPlaybackTime(long time){
    playbackTime =time;
  }

  /**
   * Returns the clip progress used for keyframe easing, or -1 without a timeline. It first decides
   * whether the current item should change, either from a signal (firstFrameAvailable) or by
   * spotting a timestamp jump to the next item's start. Example: start 1000, end 5000 and time
   * 3000 give 0.5. Values below 0 are clamped and values above 1 are not.
   */
  private float updateProgress(int rendererType, long timestamp) {

    boolean transitionDetected = false;
    float transitionProgress;
    if (mediaQueue == null) {
      transitionProgress = -1;
    } else {
      if (firstFrameAvailable || (!EditorSettings.encoding && currentItem==-1)){
        MediaItem mi = mediaQueue.getMediaItem(
                nextItem);
        if (!EditorSettings.encoding) {
          transitionDetected = true;
        } else if (rendererType == RENDER_IMAGE && mi.isImage()) {
          transitionDetected = true;
        } else if (rendererType == RENDER_VIDEO && !mi.isImage()) {
          int targetTime = mi.savedStartTime != -1 ?
                  mi.savedStartTime : mi.startClip.positionMs;

          // Timestamps are in nanoseconds, hence 1000 times the microseconds from C.msToUs: 200 ms
          // is 200,000,000 ns. && binds tighter than ||, so the jump test and the near-start test
          // form one alternative.
          if(lastFrameTimestamp == -1 || currentItem == -1 ||
                  Math.abs(timestamp - lastFrameTimestamp) >
                          1000 * C.msToUs(200L) && Math.abs(timestamp - 1000 *
                          C.msToUs(targetTime)) < 1000 *
                          C.msToUs(300L)) {
            transitionDetected = true;
          }

        }

      } else if(EditorSettings.encoding
              && rendererType == RENDER_VIDEO
              && (lastFrameTimestamp==-1L ||
              currentItem==-1 ||
              Math.abs(timestamp-lastFrameTimestamp)>
                      1000*C.msToUs(200L))){
        // no period change was reported, so check whether the timestamp reached the next item
        int targetIndex = nextItem!=currentItem?
                nextItem:(currentItem< mediaQueue.getItemCount()-1?
                        currentItem+1:nextItem);
        MediaItem mi = mediaQueue.getMediaItem(targetIndex);

        if(mi!=null &&
                Math.abs(timestamp-1000* C.msToUs(mi.savedStartTime!=-1?mi.savedStartTime:mi.startClip.positionMs))
                        <1000* C.msToUs(300L)) {
          transitionDetected = true;
          Log.w(TAG, "zyy updateProgress unsignaled transition ts:"+timestamp);
          nextItem=targetIndex;
        }
      }

      if (transitionDetected) {
        Log.d(TAG, "zyy updateProgress transitionDetected ");
        updateMediaItem();
        updateFrameSize();
        firstFrameAvailable = false;
      }

      transitionProgress = 0;

      if (mediaQueue != null) {
        MediaItem mi = mediaQueue.getMediaItem(currentItem);
        int startFrame = mi.savedStartTime != -1 ?
                mi.savedStartTime : mi.startClip.positionMs;
        int endFrame = mi.savedEndTime != -1 ?
                mi.savedEndTime : mi.endClip.positionMs;
        transitionProgress = ((float) (encoding ? C.usToMs(frameTime) -
                encoderStartTime : playbackTime) - startFrame) /
                (endFrame - startFrame);
        if (transitionProgress < 0) {
          transitionProgress = 0;
        }
      }
      lastFrameTimestamp = timestamp;
    }

    return transitionProgress;


  }

  /**
   * Copies the live edit fields back into the current item's start and end clips.
   */
  public void saveEffectState(){
    if (mediaQueue != null) {
      MediaItem mi = mediaQueue.getMediaItem(currentItem);
      mi.startClip.zoom=startScale;
      mi.startClip.moveX=startOffsetX;
      mi.startClip.moveY=startOffsetY;
      mi.endClip.zoom=endScale;
      mi.endClip.moveX=endOffsetX;
      mi.endClip.moveY=endOffsetY;
      mi.startClip.colorAmount=colourFilterScale;
      mi.startClip.colorX=colourFilterOffsetX;
      mi.startClip.colorY=colourFilterOffsetY;
      mi.startClip.filterAmount=effectScale;
      mi.startClip.filterX=effectOffsetX;
      mi.startClip.filterY=effectOffsetY;
    }
  }



  public com.google.android.exoplayer2.f.VideoEncoder getEncoder() {
    return mediaEncoder;
  }

  @Override
  public void onOutputStarted(com.google.android.exoplayer2.f.VideoEncoder encoder) {

  }

  @Override
  public void onFinished(Pair res) {

    Log.i(TAG, "hh onEncoderReleased");
    mediaEncoder.release();
    mediaEncoder = null;

  }

  /**
   * Gives microseconds: the export clock while encoding, otherwise elapsed realtime in ms times
   * 1000.
   */
  public static long getTimestamp(){
    return EditorSettings.encoding ? frameTime :
            SystemClock.elapsedRealtime()*1000;
  }

  /**
   * Only the first call after startRecording sets the base, because startRecording resets baseTime
   * to -1.
   */
  public static void setBaseTime(long time){
    if(EditorSettings.encoding) {
      if (baseTime<0) {
        baseTime = time;
        frameTime=baseTime;
      }
    }
  }

  /**
   * Throttles preview redraws: nothing happens while paused or without a preview EGL surface, and
   * a negative interval means 30 ms. Example: a request 20 ms after the last render is dropped,
   * and one 31 ms after goes through.
   */
  public void requestRender(int interval, int renderType){
    if(paused || previewTarget == null ||
            previewTarget.eglSurface == null) {
      return;
    }
    if(interval<0) {
      interval=30;
    }
    long now = SystemClock.elapsedRealtime();
    if(now - lastRenderTime > interval) {
      forceRender(renderType);
      lastRenderTime =now;
    }

  }

  /**
   * scale is a gesture factor, added as scale - 1, so 1.05 adds 0.05. With no extra targets drawn
   * it edits the start or end crop zoom, otherwise the filter chosen by touchMode. Each crop hint
   * is reported once.
   */
  public void onScale(float scale, MediaItem.Edge edge) {
    if(drawnTargetCount == 0) {
      if (edge== MediaItem.Edge.Start)
        startScale += scale - 1;
      else {
        // The first edit of the end edge creates the end keyframe at scale 1 before applying the
        // change.
        if(endScale==Float.NEGATIVE_INFINITY){
          endScale=1;
        }
        endScale += scale - 1;
      }
      if(edge== MediaItem.Edge.Start) {
        if (!cropLogged) {
          cropLogged = true;
          HintTracker.shouldShowAction(HintTracker.Action.CROP, false);
        }
      } else {
        if (!panZoomLogged) {
          panZoomLogged = true;
          HintTracker.shouldShowAction(HintTracker.Action.PANZOOM, false);
        }
      }
    } else if(touchMode == 0){
      colourFilterScale += scale - 1;
    } else if(touchMode == 1){
      effectScale += scale - 1;
    }
    requestRender(-1, -1);
  }

  /**
   * Crop offsets stay in pixels and renderFrame divides them by the surface size; filter offsets
   * are stored already divided by it.
   */
  public void onPan(float x, float y, MediaItem.Edge edge) {
    if(drawnTargetCount==0) {
      if(edge==MediaItem.Edge.Start) {
        startOffsetX += x;
        startOffsetY += y;
      } else {
        endOffsetX += x;
        endOffsetY += y;
      }
    } else if(touchMode == 0){
      colourFilterOffsetX+=x/surfaceWidth;
      colourFilterOffsetY+=y/surfaceHeight;

    } else if(touchMode == 1){
      effectOffsetX+=x/surfaceWidth;
      effectOffsetY+=y/surfaceHeight;
    }

    requestRender(-1, -1);
  }

  /**
   * Adds a thumbnail surface with its own filter override, or updates the overrides if the surface
   * is already listed. Only new surfaces get the holder callback, so it is registered once.
   * touchMode changes only when exactly one of the two overrides is set.
   */
  public void addSurfaceTarget(int colourFilter, int effect, int width, int height, SurfaceHolder holder) {
    Surface surface = holder.getSurface();
    boolean exists = false;
    for(RenderTarget target : renderTargets) {
      if(target.surface==surface){
        target.colourFilterOverride =colourFilter;
        target.effectOverride =effect;
        exists=true;
      }
    }
    if(!exists) {
      holder.addCallback(surfaceCallback);
      RenderTarget target = new RenderTarget(surface, colourFilter, effect, width, height);
      renderTargets.add(target);
    }

    if(colourFilter>=0 && effect<0){
      touchMode = 0;
    }
    if(colourFilter<0 && effect>=0){
      touchMode = 1;
    }
  }

  /**
   * A negative index leaves that filter unchanged; the choice is also stored on the current item's
   * start clip.
   */
  public void selectFilters(int colourFilter, int effect) {

    if(colourFilter>=0){
      currentColourFilter=colourFilter;
    }

    if(effect>=0){
      currentEffect =effect;
    }

    if (mediaQueue != null) {
      MediaItem mi = mediaQueue.getMediaItem(currentItem);
      if(mi!=null) {
        mi.startClip.geometricFilter = currentEffect;
        mi.startClip.colorFilter = currentColourFilter;
      }
    }
    requestRender(-1, -1);
  }

  public void setLoadListener(LoadListener listener) {
    loadListener=listener;
  }

  /**
   * An output surface plus its EGL surface; -1 overrides mean use the current filter, and -1 size
   * is used for the preview and encoder targets, which take their sizes elsewhere.
   */
  private class RenderTarget {
    public Surface surface;
    public int effectOverride;
    public int colourFilterOverride;
    public int width;
    public int height;
    EGLSurface eglSurface;

    RenderTarget (Surface surface,
                  int colourFilterOverride, int effectOverride, int width, int height) {
      this.surface=surface;
      this.effectOverride=effectOverride;
      this.colourFilterOverride=colourFilterOverride;
      this.width=width;
      this.height=height;
    }
    RenderTarget (Surface surface) {
      this.surface=surface;
      this.effectOverride=-1;
      this.colourFilterOverride=-1;
      this.width=-1;
      this.height=-1;
    }
  }

  private final class SurfaceHolderCallback implements SurfaceHolder.Callback {

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
      // Recreates the EGL surface; onSurfaceCreated reattaches it to the matching target.
      renderThread.createWindowSurface(holder.getSurface(), true);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
      Surface surface = holder.getSurface();

      // The target stays in the list with a null EGL surface, so renderFrame skips it until the
      // surface returns.
      for(int i = 0; i< renderTargets.size(); i++){
        RenderTarget target = renderTargets.get(i);
        if(target.surface==surface){
          renderThread.destroySurfaces(new EGLSurface[]{target.eglSurface});
          target.eglSurface = null;
        }

      }

    }
  }

  public interface LoadListener {
    void onLoaded();
  }

}
