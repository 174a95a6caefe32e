/*
 * Reassembles framed response bytes, which may arrive split over several reads, into response
 * objects. Bytes pile up in a 20-byte buffer that persists between calls, so chunks must be fed in
 * arrival order to one instance. addData checks an explicit length field and trailing '$';
 * addData2 instead resyncs on every '#' and ends a frame at '$'. A completed frame is parsed into
 * UserAuthorizeRespone, which is valid only when its data length is 1, that byte being the
 * response code.
 */
package com.zalrotix.smartdoor;

public class UserAuthorizeResponeTool {
	private byte[] mRecBuffer;
	private int mRecIndex;
	private int mRecDataLength ;
	
	/**
	 * Header is '#', four msgID bytes, one type byte and a two-byte big-endian length; TYPE_LENGTH
	 * - 1 is index 5, the type byte.
	 */
	private static final int HEAD_LENGTH = 8;
	private static final int TYPE_LENGTH = 6;
	
	public UserAuthorizeResponeTool() {
		mRecBuffer = new byte[20];
		mRecIndex = 0;
		mRecDataLength = 0;
		
	}

	public class UserAuthorizeRespone {
		private boolean isValid ;
		private boolean isDisConnectCommond;
		private int msgID;
		private byte msgType;
		private byte rspCode;
		private String revMac;

		
		
		public UserAuthorizeRespone() {
			this.isValid = false;
			this.isDisConnectCommond = false;
			this.msgID = 0;
		}

		public boolean isValid() {
			return isValid; 
		} 

		/**
		 * Success requires a valid one-byte payload equal to 1.
		 */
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
			return this.msgType;
		}
		
		boolean checkMsgIDValid(int msgID){
			// 判断标识ID
			if(this.msgID == msgID){
				return true;
			}else{
				return false;
			}
		}
		
		public void setRevMac(String mac){
			this.revMac = mac;
		}
		
		public String getRevMac(){
			return this.revMac;
		}
	} 
	public void clearRecBuffer(){
		mRecIndex = 0;
		mRecDataLength = 0;
	}
	
	/**
	 * A '#' anywhere restarts the frame, and a '$' triggers parsing only if the buffer begins with
	 * '#'; only the last frame completed within revBuff is returned.
	 */
	public UserAuthorizeRespone addData2(byte[] revBuff ){
		UserAuthorizeRespone rspCmd = null;
		
		for(int i=0; i<revBuff.length; i++){
			if(revBuff[i] == '#')
			{
				mRecIndex = 0;
				mRecBuffer[mRecIndex++] = revBuff[i];
			}else{
				mRecBuffer[mRecIndex++] = revBuff[i];
				if(revBuff[i] == '$')
				{
					if(mRecBuffer[0] == '#')
					{
						rspCmd = parseRecBufferData();
					}
					
					mRecIndex = 0;
				}
			}
			
			// Resetting at 20 keeps the next write inside the 20-byte buffer, dropping the partial
			// frame.
			if(mRecIndex > 19)
			{
				mRecIndex = 0;
			}
		}
		
		return rspCmd;
	}
	
	// Frame: '#', msgID (4 bytes), msgType (1 byte), data length (2 bytes), data, '$'
	public UserAuthorizeRespone addData(byte[] revBuff ){
		UserAuthorizeRespone rspCmd = null;

		for(int i=0; i<revBuff.length; i++){
			mRecBuffer[mRecIndex++] = revBuff[i];
		    
			// Discards leading bytes until a '#' starts a frame.
			if( mRecIndex==1 && mRecBuffer[0] != '#'){
		    	mRecIndex=0;
		    }else if(mRecIndex == HEAD_LENGTH){
		    	// Length bytes 0x00 0x01 give 1, so the frame completes at 10 bytes, with '$'
		    	// expected at index 9.
		    	mRecDataLength= (short)( (short)(mRecBuffer[HEAD_LENGTH-2]<<8) | (short)(mRecBuffer[HEAD_LENGTH-1]&0x00ff) );
		    }
			else if(mRecIndex == ( mRecDataLength + HEAD_LENGTH + 1) ){
		    	
		    	if(mRecBuffer[HEAD_LENGTH + mRecDataLength] != '$'){
		        	clearRecBuffer();
		        	continue;
		        }
		    	
		    	rspCmd = parseRecBufferData();
		    	clearRecBuffer();
		    	
		    }
			
			// Frames over 20 bytes, e.g. data length 12, can never complete and are discarded
			// here.
			if(mRecIndex > 19){
				clearRecBuffer();
			}
		
			
		}
		
		return rspCmd;
	}
	
	
	private UserAuthorizeRespone parseRecBufferData() {
		UserAuthorizeRespone rspCmd = new UserAuthorizeRespone();
		// msgID is the four bytes after '#', read big-endian.
		rspCmd.msgID = getInt(mRecBuffer,1);
		rspCmd.msgType = mRecBuffer[TYPE_LENGTH -1];
		
		int length = (short)( (short)(mRecBuffer[HEAD_LENGTH-2]<<8) | (short)(mRecBuffer[HEAD_LENGTH-1]&0x00ff) );
		if( length == 1){
			rspCmd.rspCode = mRecBuffer[HEAD_LENGTH];
			rspCmd.isValid = true;
		}else{
			rspCmd.isValid = false;
		}
		
		return rspCmd;
	}
	

	/**
	 * Masks each shifted byte so sign extension of negative bytes cannot spill into higher bits;
	 * e.g. 00 00 01 FF gives 511.
	 */
	private int getInt(byte[] cmd, int start) {
		return ((cmd[start] << 24) & 0xFF000000) | ((cmd[start+1] << 16) & 0x00FF0000) | 
		                    ((cmd[start+2]<<8) & 0x0000FF00) | (cmd[start+3]& 0x000000FF) ;
	}
	
	

}
