// Stand-in for ExoPlayer's SimpleDecoder, written from this tree's callers.
package com.google.android.exoplayer2.decoder;

import java.util.ArrayDeque;

/**
 * A decoder with fixed pools of input and output buffers. A queued input is decoded as soon as an
 * output buffer is free, on the caller's thread; an end-of-stream input gives an end-of-stream
 * output without decoding.
 */
public abstract class SimpleDecoder {

  private final ArrayDeque<DecoderInputBuffer> freeInputs = new ArrayDeque<>();
  private final ArrayDeque<DecoderInputBuffer> queuedInputs = new ArrayDeque<>();
  private final ArrayDeque<OutputBuffer> freeOutputs = new ArrayDeque<>();
  private final ArrayDeque<OutputBuffer> decodedOutputs = new ArrayDeque<>();
  private DecoderInputBuffer dequeuedInput;
  private Exception error;
  private boolean resetPending;
  private boolean released;

  protected SimpleDecoder(DecoderInputBuffer[] inputBuffers, OutputBuffer[] outputBuffers) {
    for (int i = 0; i < inputBuffers.length; i++) {
      inputBuffers[i] = createInputBuffer();
      freeInputs.add(inputBuffers[i]);
    }
    for (int i = 0; i < outputBuffers.length; i++) {
      outputBuffers[i] = createOutputBuffer();
      freeOutputs.add(outputBuffers[i]);
    }
  }

  /** Gives every input buffer room for size bytes. */
  protected final void setInitialInputBufferSize(int size) {
    for (DecoderInputBuffer input : freeInputs) {
      input.ensureSpaceForWrite(size);
    }
  }

  /** A free input buffer to fill, or null when none is free. */
  public final DecoderInputBuffer dequeueInputBuffer() {
    throwIfError();
    // When an input is already handed out, this stub returns null, unlike ExoPlayer, which fails a
    // state check.
    if (released || dequeuedInput != null) {
      return null;
    }
    dequeuedInput = freeInputs.poll();
    return dequeuedInput;
  }

  /** Queues the input buffer last handed out by dequeueInputBuffer(). */
  public final void queueInputBuffer(DecoderInputBuffer inputBuffer) {
    throwIfError();
    if (inputBuffer != dequeuedInput) {
      throw new IllegalArgumentException("Not the dequeued input buffer");
    }
    dequeuedInput = null;
    queuedInputs.add(inputBuffer);
    decodeQueued();
  }

  /** The next decoded output, or null when there is none. */
  public final OutputBuffer dequeueOutputBuffer() {
    throwIfError();
    return decodedOutputs.poll();
  }

  /** Takes an output buffer back for reuse. */
  protected void releaseOutputBuffer(OutputBuffer outputBuffer) {
    outputBuffer.clear();
    freeOutputs.add(outputBuffer);
    decodeQueued();
  }

  /** Drops all queued inputs and decoded outputs; the next decode is told to reset. */
  public final void flush() {
    resetPending = true;
    if (dequeuedInput != null) {
      recycle(dequeuedInput);
      dequeuedInput = null;
    }
    while (!queuedInputs.isEmpty()) {
      recycle(queuedInputs.poll());
    }
    while (!decodedOutputs.isEmpty()) {
      releaseOutputBuffer(decodedOutputs.poll());
    }
  }

  /** Releases the decoder; it hands out no more buffers. */
  public void release() {
    // ExoPlayer's release also stops and joins its decoding thread; this stub has no thread and
    // only drops the queues.
    released = true;
    queuedInputs.clear();
    decodedOutputs.clear();
  }

  protected abstract DecoderInputBuffer createInputBuffer();

  protected abstract OutputBuffer createOutputBuffer();

  /** Decodes input into output; returns the error, or null on success. */
  protected abstract Exception decode(DecoderInputBuffer input, OutputBuffer output, boolean reset);

  private void decodeQueued() {
    while (!released && error == null && !queuedInputs.isEmpty() && !freeOutputs.isEmpty()) {
      DecoderInputBuffer input = queuedInputs.poll();
      OutputBuffer output = freeOutputs.poll();
      if (input.isEndOfStream()) {
        output.setEndOfStream();
      } else {
        output.timeUs = input.timeUs;
        error = decode(input, output, resetPending);
        resetPending = false;
      }
      recycle(input);
      decodedOutputs.add(output);
    }
  }

  private void recycle(DecoderInputBuffer input) {
    input.clear();
    freeInputs.add(input);
  }

  private void throwIfError() {
    if (error != null) {
      // The error is wrapped in an IllegalStateException here, unlike ExoPlayer, which rethrows
      // the decoder's own exception.
      throw new IllegalStateException(error);
    }
  }
}
