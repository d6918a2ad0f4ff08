/*
 * Runs 16-byte blocks through a StateBuffer built from the constructor's bytes, and every public
 * method reaches its work through the static dispatch switch. encryptBlock and decryptBlock go
 * through encryptImpl or decryptImpl to processBlockImpl. That method splits the input into two
 * longs, passes them to StateBuffer.process in a four-slot scratch array, and writes the two
 * result longs to the output array. close takes the default branch, which hands the state's data
 * array to BufferWiper.wipe. The static sharedCounter and sharedIndex are rewritten on every path
 * and are shared by all instances.
 */
package unnamed;

/**
 * Processes 16-byte blocks with a {@link StateBuffer} built from the given bytes.
 * Every entry point is routed through {@link #dispatch}.
 */
public final class ByteStreamCodec extends BlockTransform {
	/**
	 * Every value assigned to it is a sum mod 128, so it stays within 0 to 127.
	 */
	public static int sharedCounter;
	public StateBuffer state;
	public static int sharedIndex = 1;
	public ByteStreamCodec(byte[] input) {
	state = new StateBuffer(input);
	}

	private static Object processBlockImpl(Object[] args) {
		Integer zero = 0;
		ByteStreamCodec codec = (ByteStreamCodec) args[0];
		byte[] inboundChunk = (byte[]) args[1];
		byte[] copies = (byte[]) args[2];
		sharedCounter = (sharedIndex + 0x41) % 128;
		// Slots 1 and 0 hold input bytes 0–7 and 8–15, and slots 3 and 2 are read back as output
		// bytes 0–7 and 8–15.
		long[] highCopy = new long[4];
		try {
			// read the 16 input bytes as two longs
			highCopy[1] = (Long) BufferCopy.copy(new Object[]{inboundChunk, zero}, -1247666019, 1247666025, 0);
			highCopy[0] = (Long) BufferCopy.copy(new Object[]{inboundChunk, 8}, -1247666019, 1247666025, 8);
			StateBuffer stateHolder = codec.state;
			((Integer) StateBuffer.process(new Object[]{stateHolder, highCopy}, 462811022, -462811022, System.identityHashCode(stateHolder))).intValue();
			// write the two result longs back as 16 bytes
			BufferCopy.copy(new Object[]{copies, zero, highCopy[3]}, 840860619, -840860611, 0);
			BufferCopy.copy(new Object[]{copies, 8, highCopy[2]}, 840860619, -840860611, 8);
		} finally {
			// This sits in finally so the scratch array reaches BufferWiper.wipe even if a copy or
			// process call throws.
			BufferWiper.wipe(new Object[]{highCopy}, 1099167258, -1099167258, (int) System.currentTimeMillis());
		}
		sharedCounter = (sharedIndex + 119) % 128;
		return null;
	}

	private static Object encryptImpl(Object[] args) {
		ByteStreamCodec codec = (ByteStreamCodec) args[0];
		byte[] inboundChunk = (byte[]) args[1];
		byte[] copies = (byte[]) args[2];
		int step = sharedCounter + 67;
		sharedIndex = step % 128;
		// Both branches make the same call, and its pair sums to 2, so the block reaches
		// processBlockImpl either way.
		if (step % 2 == 0) {
			dispatch(new Object[]{codec, inboundChunk, copies}, -1170898748, 1170898750, System.identityHashCode(codec));
			int trap = 58 / 0;
		} else {
			dispatch(new Object[]{codec, inboundChunk, copies}, -1170898748, 1170898750, System.identityHashCode(codec));
		}
		return null;
	}

	private static Object probeState(Object[] args) {
		boolean ok = false;
		ByteStreamCodec codec = (ByteStreamCodec) args[0];
		sharedCounter = (sharedIndex + 3) % 128;
		long[] highBuffer = new long[4];
		try {
			StateBuffer stateHolder = codec.state;
			// highBuffer is still all zeros here, and the probe reports true only when process
			// returns 0.
			if (((Integer) StateBuffer.process(new Object[]{stateHolder, highBuffer}, 462811022, -462811022, System.identityHashCode(stateHolder))).intValue() == 0) {
				sharedCounter = (sharedIndex + 29) % 128;
				ok = true;
			} else {
				sharedCounter = (sharedIndex + 37) % 128;
			}
		} finally {
			BufferWiper.wipe(new Object[]{highBuffer}, 1099167258, -1099167258, (int) System.currentTimeMillis());
		}
		sharedIndex = (sharedCounter + 95) % 128;
		return ok;
	}

	private static Object decryptImpl(Object[] args) {
		ByteStreamCodec codec = (ByteStreamCodec) args[0];
		byte[] inboundChunk = (byte[]) args[1];
		byte[] copies = (byte[]) args[2];
		int step = sharedCounter + 63;
		sharedIndex = step % 128;
		if (step % 2 == 0) {
			dispatch(new Object[]{codec, inboundChunk, copies}, -1170898748, 1170898750, System.identityHashCode(codec));
			throw new NullPointerException();
		}
		dispatch(new Object[]{codec, inboundChunk, copies}, -1170898748, 1170898750, System.identityHashCode(codec));
		return null;
	}

	public static Object dispatch(Object[] args, int first, int second, int seed) {
		// the branch is selected by first + second; seed does not change it
		int selector = first + second;
		Object result;
		switch (selector) {
		case 1:
			result = encryptImpl(args);
			break;
		case 2:
			result = processBlockImpl(args);
			break;
		case 3:
			result = decryptImpl(args);
			break;
		case 4:
			result = probeState(args);
			break;
		// Handles close's selector 0 and any value outside 1 to 4.
		default: {
			Object[] container = new Object[1];
			ByteStreamCodec codec = (ByteStreamCodec) args[0];
			sharedIndex = (sharedCounter + 37) % 128;
			container[0] = codec.state.data;
			BufferWiper.wipe(container, 1099167258, -1099167258, (int) System.currentTimeMillis());
			sharedCounter = (sharedIndex + 15) % 128;
			result = null;
		}
		}
		return result;
	}

	@Override
	public final void encryptBlock(byte[] inboundChunk, byte[] copies) {
		dispatch(new Object[]{this, inboundChunk, copies}, 102479179, -102479178, System.identityHashCode(this));
	}

	@Override
	public final void decryptBlock(byte[] inboundChunk, byte[] copies) {
		dispatch(new Object[]{this, inboundChunk, copies}, -1737508471, 1737508474, System.identityHashCode(this));
	}

	@Override
	public final void close() {
		dispatch(new Object[]{this}, -1997300684, 1997300684, System.identityHashCode(this));
	}
}
