/*
 * A growable byte buffer: appends copy bytes onto the end of a backing array, which is swapped for
 * a larger copy when full, and reads return fresh copies of the used part. findString and parseInt
 * scan only the used bytes.
 */
package com.obtalio.httpclient;

class NeoByteArray {

	private static final int ALLOCATION_SIZE = 1024;
	
	private byte[] currentValue;
	private int bytesAllocated;
	private int bytesUsed;
	
	NeoByteArray(){
		currentValue = new byte[ALLOCATION_SIZE];
		bytesAllocated = ALLOCATION_SIZE;
		bytesUsed = 0;
	}

	NeoByteArray(byte[] initialValue){
		this(initialValue, initialValue.length);
	}
	
	/**
	 * Reserves ALLOCATION_SIZE spare bytes past the copy; length must not exceed
	 * initialValue.length.
	 */
	NeoByteArray(byte[] initialValue, int length){
		bytesAllocated = length + ALLOCATION_SIZE;
		bytesUsed = length;
		currentValue = new byte[bytesAllocated];
		for (int i = 0; i < bytesUsed; i++){
			currentValue[i] = initialValue[i];
		}
	}
	
	NeoByteArray(String initialValue){
		this(initialValue.getBytes());
	}
	
	void append(byte[] newValue){
		if (bytesAllocated - bytesUsed < newValue.length){
			grow(bytesUsed + newValue.length);
		}
		for (int i = 0; i < newValue.length; i++){
			currentValue[bytesUsed++] = newValue[i];
		}
		return;
	}

	void append(NeoByteArray newValue){
		append(newValue.getBytes());
		return;
	}
	
	void append(String newValue){
		append(newValue.getBytes());
		return;
	}
	
	byte[] getBytes(){
		byte[] returnValue = new byte[bytesUsed];
		for (int i = 0; i < bytesUsed; i++) {
			returnValue[i] = currentValue[i];
		}
		return returnValue;
	}

	/**
	 * Example: 10 bytes used and skipBytes 4 gives the last 6; skipBytes of 10 or more gives an
	 * empty array.
	 */
	byte[] getBytes(int skipBytes){
		if (bytesUsed <= skipBytes){
			return new byte[0];
		}
		byte[] returnValue = new byte[bytesUsed - skipBytes];
		for (int i = 0; i < bytesUsed - skipBytes; i++) {
			returnValue[i] = currentValue[skipBytes + i];
		}
		return returnValue;
	}

	int findString(String s){
		int len = s.length();
		byte b[] = s.getBytes();
		for (int i = 0; i < bytesUsed - len + 1; i++){
			if (currentValue[i] == b[0]){
				int j;
				for (j = 1; j < len && currentValue[i + j] == b[j]; j++); // DoNothing
				if (j == len){
					return i;
				}
			}
		}
		return -1;
	}
	
	/**
	 * Example: for bytes "ab12x" and startOffset 2 the loop reads 1 then 12 and stops at 'x'; a
	 * non-digit at startOffset gives 0.
	 */
	int parseInt(int startOffset){
		int val = 0;
		for (int i = startOffset; i < bytesUsed && currentValue[i] >= '0' && currentValue[i] <= '9'; i++){
			val = val * 10 + currentValue[i] - '0';
		}
		return val;
	}
	
	/**
	 * Example: 1024 allocated, 1000 used, appending 100 asks for 1100 and gets 2048; asking for
	 * 6000 gets exactly 6000.
	 */
	void grow(int minAllocation) {
		int newAllocation = minAllocation;
		if (bytesAllocated + ALLOCATION_SIZE > minAllocation){
			newAllocation = bytesAllocated + ALLOCATION_SIZE;
		}
		byte[] newValue = new byte[newAllocation];
		bytesAllocated = newAllocation;
		for (int i = 0; i < bytesUsed; i++){
			newValue[i] = currentValue[i];
		}
		currentValue = newValue;
		return;
	}

}
