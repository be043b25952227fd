/*
 * Holds one immutable step of a bit-cost search: a mode, a count of pending items not yet written,
 * the total bits spent, and a Node chain recording the appended bit groups. appendMode,
 * appendCount and advance each return a new state rather than changing this one. isCheaperThan
 * compares the costs of two states, and encode replays the Node chain from the root to build a
 * BitString.
 */
package app.core;

import java.util.Deque;
import java.util.LinkedList;

final class EncodingState {
	static final EncodingState ROOT = new EncodingState(Node.ROOT, 0, 0, 0);

	private final Node node;
	private final int mode;
	private final int count;
	private final int bitCount;

	private EncodingState(Node node, int mode, int count, int bitCount) {
		this.node = node;
		this.mode = mode;
		this.count = count;
		this.bitCount = bitCount;
	}

	int getMode() {
		return mode;
	}

	Node getNode() {
		return node;
	}

	int getCount() {
		return count;
	}

	int getBitCount() {
		return bitCount;
	}

	EncodingState appendMode(int toMode, int bits) {
		int bitCount = this.bitCount;
		Node node = this.node;
		if (toMode != mode) {
			// Each table entry packs a bit count in its high 16 bits and the bit pattern in its
			// low 16 bits.
			int shortModeBitCount = EncoderTables.TRANSITION_TABLE[mode][toMode];
			int modeBitCount = shortModeBitCount >> 16;
			int modeBits = shortModeBitCount & 0xFFFF;
			node = node.append(modeBits, modeBitCount);
			bitCount += modeBitCount;
		}
		// Mode 2 uses 4-bit values and every other mode uses 5 bits, here and in appendCount.
		int lengthBitCount = (toMode == 2) ? 4 : 5;
		node = node.append(bits, lengthBitCount);
		return new EncodingState(node, toMode, 0, bitCount + lengthBitCount);
	}

	EncodingState appendCount(int n, int bits) {
		int lengthBitCount = (mode == 2) ? 4 : 5;
		Node node = this.node.append(EncoderTables.VALUE_TABLE[mode][n], lengthBitCount).append(bits, 5);
		return new EncodingState(node, mode, 0, bitCount + lengthBitCount + 5);
	}

	EncodingState advance(int incomingPosition) {
		int mode = this.mode;
		int bitCount = this.bitCount;
		Node node = this.node;

		if (mode == 4 || mode == 2) {
			int shortModeBitCount = EncoderTables.TRANSITION_TABLE[mode][0];
			int modeBitCount = shortModeBitCount >> 16;
			int modeBits = shortModeBitCount & 0xFFFF;
			node = node.append(modeBits, modeBitCount);
			bitCount += modeBitCount;
			mode = 0;
		}

		// Cost of one more pending item: a count of 0 or 31 adds 18 bits, 62 adds 9, and any other
		// count adds 8; for example, a third item (count 2) adds 8.
		int bits = (count == 0 || count == 31) ? 18 : ((count == 62) ? 9 : 8);
		EncodingState resultingState = new EncodingState(node, mode, count + 1, bitCount + bits);

		// Flush the pending bytes once the count reaches 2078
		if (resultingState.count == 2078)
			resultingState = resultingState.truncateTo(incomingPosition + 1);

		return resultingState;
	}

	EncodingState truncateTo(int newCount) {
		if (count == 0) {
			return this;
		} else {
			// newCount - count is where a run of count items ending at newCount starts; for
			// example, newCount 10 and count 3 give 7.
			Node node = this.node.truncate(newCount - count, count);
			return new EncodingState(node, mode, 0, bitCount);
		}
	}

	boolean isCheaperThan(EncodingState other) {
		// Adds the cost of switching to the other state's mode, plus 10 bits when the other state
		// has pending items and this one has none or more of them; ties count as cheaper.
		int newModeBitCount = bitCount + (EncoderTables.TRANSITION_TABLE[mode][other.mode] >> 16);

		int otherCount = other.count;
		if (otherCount > 0 && (count == 0 || count > otherCount)) {
			newModeBitCount += 10;
		}

		return newModeBitCount <= other.bitCount;
	}

	BitString encode(byte[] bytes) {
		Deque<Node> stack = new LinkedList<>();
		// Flushes pending items first, then walks up the parents, pushing each to the front so the
		// loop below writes from the root down.
		for (Node n = truncateTo(bytes.length).node; n != null; n = n.parent()) {
			stack.addFirst(n);
		}
		BitString bitString = new BitString();
		for (Node n : stack) {
			n.writeTo(bitString, bytes);
		}
		return bitString;
	}

	@Override
	public String toString() {
		return String.format("%s bits=%d bytes=%d", EncoderTables.MODE_NAMES[mode], bitCount, count);
	}

}
