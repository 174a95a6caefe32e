/*
 * Reassembles door replies that arrive split across BLE notifications into frames and decodes each
 * frame into a DoorAuthResponse. A frame is '#', a 4-byte big-endian message ID, a type byte, a
 * 2-byte big-endian payload length, the payload, then '$'. Bytes collect in a 20-byte buffer that
 * persists across calls, so a frame split over several notifications is completed by a later call;
 * clearRecBuffer starts over.
 */
package com.zalrotix.smartdoor;

public class DoorAuthResponseParser {

	public DoorAuthResponseParser() {
		mRecDataLength = 0;
	}

	public void clearRecBuffer() {
		mRecIndex = 0;
		mRecDataLength = 0;
	}

	private int mRecDataLength = 0;
	private byte[] mRecBuffer = new byte[20];
	private int mRecIndex = 0;

	/**
	 * Delimiter-based variant: a '#' restarts the buffer, and a '$' ends the frame, which is
	 * parsed only if the buffer started with '#'; the length field is ignored and the index wraps
	 * to 0 after 20 bytes. Only the last frame completed in the call is returned.
	 */
	public DoorAuthResponse addData2(byte[] dataBuffer) {
		DoorAuthResponse result = null;
		int dataCount = dataBuffer.length;

		for (int i = 0; i < dataCount; i++) {
			if (dataBuffer[i] == '#') {
				mRecIndex = 0;
				mRecBuffer[mRecIndex++] = dataBuffer[i];
				continue;
			} else {
				mRecBuffer[mRecIndex++] = dataBuffer[i];
				if (dataBuffer[i] == '$') {
					if (mRecBuffer[0] == '#') {
						result = parseRecBufferData();
					}
					mRecIndex = 0;
				}
			}

			if (mRecIndex > 19) {
				mRecIndex = 0;
			}

		}

		return result;
	}

	/**
	 * Length-based variant: bytes before a '#' are dropped, the length is read once the 8 header
	 * bytes are in, and the frame is accepted only if the byte after the payload is '$'. For
	 * example, length 1 completes at 10 bytes with '$' at index 9. Payloads longer than 11 bytes
	 * cannot fit the 20-byte buffer and are discarded by the reset.
	 */
	public DoorAuthResponse parseResponseData(byte[] dataBuffer) {
		DoorAuthResponse result = null;

		int dataCount = dataBuffer.length;

		for (int i = 0; i < dataCount; i++) {
			mRecBuffer[mRecIndex++] = dataBuffer[i];

			if ((mRecIndex == 1) && (mRecBuffer[0] != '#')) {
				mRecIndex = 0;
				continue;
			}

			if (mRecIndex == HEAD_LENGTH) {
				short dataLength = 0;
				dataLength |= (mRecBuffer[TYPE_LENGTH] << 8);
				dataLength |= (mRecBuffer[TYPE_LENGTH + 1] & 0xFF);
				mRecDataLength = dataLength;
			} else if (mRecIndex == mRecDataLength + HEAD_LENGTH + 1) {
				if (mRecBuffer[mRecDataLength + HEAD_LENGTH] != '$') {
					clearRecBuffer();
					continue;
				}

				result = parseRecBufferData();
				clearRecBuffer();
			}

			if (mRecIndex > 19) {
				clearRecBuffer();
			}

		}

		return result;
	}

	/**
	 * Only a one-byte payload is valid; that byte becomes rspCode, and isPassSuccess requires it
	 * to be 1.
	 */
	private DoorAuthResponse parseRecBufferData() {
		DoorAuthResponse resp = new DoorAuthResponse();
		resp.msgID = getInt(mRecBuffer, 1);
		resp.msgType = mRecBuffer[5];

		short datalength = 0;
		datalength |= mRecBuffer[TYPE_LENGTH];
		datalength <<= 8;
		datalength |= (mRecBuffer[TYPE_LENGTH + 1] & 0xFF);

		if (datalength == 1) {
			resp.rspCode = mRecBuffer[HEAD_LENGTH];
			resp.isValid = true;
		} else {
			resp.isValid = false;
		}

		return resp;
	}

	private int getInt(byte[] data, int offset) {
		return (((int) data[offset]) << 24)
				| ((((int) data[offset + 1]) & 0x000000FF) << 16)
				| ((((int) data[offset + 2]) & 0x000000FF) << 8)
				| (((int) data[offset + 3]) & 0x000000FF);
	}

	private final static int TYPE_LENGTH = 6;
	private final static int HEAD_LENGTH = 8;

	public class DoorAuthResponse {

		private byte msgType;

		public boolean isValid() {
			return isValid;
		}

		public boolean isPassSuccess() {
			return isValid && (rspCode == 1);
		}

		public boolean isDisConnCommond() {
			return isDisConnectCommond;
		}

		public int getRspCode() {
			return rspCode;
		}

		public byte getMsgType() {
			return msgType;
		}

		boolean checkMsgIDValid(int msgID) {
			return this.msgID == msgID ? true : false;
		}

		public void setRevMac(String macAddress) {
			this.revMac = macAddress;
		}

		public String getRevMac() {
			return revMac;
		}

		private byte rspCode;

		private boolean isValid;

		private boolean isDisConnectCommond;

		private int msgID;
		private String revMac;

		public DoorAuthResponse() {
			isValid = false;
			isDisConnectCommond = false;
			msgID = 0;
		}

	}
}
