/*
 * Runs a request and reports its outcome as messages to the CrashHandler singleton. A subclass
 * implements request(), and run() calls it. run() turns each kind of escaping exception into a
 * result code, a failure text or an HTTP status stored on the task, then posts one or two message
 * numbers. Each message's obj is the task itself, so the receiver reads code, failedMsg, data and
 * the rest back from it. The string code is sorted into overlapping numeric ranges by the
 * is...Code checks. After every outcome the listener's execute() runs.
 */
package com.syvovio.smarthome.phone.base;

import android.os.Message;
import android.text.TextUtils;

import com.syvovio.smarthome.phone.bean.BaseResponse;
import com.syvovio.smarthome.phone.network.ApiException;
import com.syvovio.smarthome.phone.network.HttpStatusException;
import com.syvovio.smarthome.phone.utils.LogUtils2;

public abstract class BaseTask implements Runnable {

    /** 默认的约定码 */
    private String code = "0";
    /** 是否是通用码 */
    private boolean isBaseCommonCode = false;
    /** HTTP状态 */
    private int httpStatusCode;
    /** 事件ID */
    private int mEvent;
    /** 失败信息 */
    private String failedMsg;
    private Object mData;
    /**
     * Starts as Callback.EMPTY so the finally block in run() can call execute() until
     * setTaskListener replaces it.
     */
    private Callback mTaskListener = Callback.EMPTY;
    private CrashHandler mHandler;
    /**
     * Volatile, so a timestamp written on one thread is seen by a reader on another without
     * locking.
     */
    private volatile long mTimestamp;

    public synchronized void setTaskListener(Callback l) {
        this.mTaskListener = l;
    }

    public BaseTask(int event) {
        mEvent = event;
        // Every task posts to this one shared handler, whose dispatcher delivers the results.
        mHandler = CrashHandler.getInstance();
    }

    @Override
    public void run() {
        try {
            // Subclasses report their own success or failure through sendMessage or
            // sendFailMessage; only exceptions that escape are handled below.
            request();
        } catch (HttpStatusException e) {
            e.printStackTrace();
            // Only the status is stored; code and failedMsg are left as they were before 53 is
            // posted.
            setHttpStatusCode(e.getStatusCode());
            sendMessage(53);
        } catch (ApiException e) {
            e.printStackTrace();
            // Maps to the fixed code "1008", flagged as a common code, with a re-login text, then
            // posts 53 and then 54. Since 1008 lies in 1001–1999, both isBackRetryCode and
            // isFrontIgnoreCode return true for it.
            setBaseCommonCode(true);
            setCode("1008");
            setFailedMsg("请重新登录");
            sendMessage(53);
            sendMessage(54);
        } catch (Exception e) {
            e.printStackTrace();
            sendMessage(53);
        } finally {
            // Runs after success and after every caught exception, even if posting a message
            // inside a catch block throws.
            mTaskListener.execute();
        }
    }

    /**
     * Copies the server's code and message onto the task before posting 52; with a null response
     * the current values are kept.
     */
    public void sendFailMessage(BaseResponse response) {
        if (response != null) {
            this.setCode(response.getCode());
            this.setFailedMsg(response.getMsg());
        }

        sendMessage(52);
    }

    public void sendFailMessage() {
        sendFailMessage(null);
    }

    public void sendErrorMessage() {
        sendMessage(53);
    }

    public void sendMessage(int what) {
        // obtainMessage stores this task in msg.obj; the message is queued, so its fields are read
        // later on the handler's Looper thread.
        Message msg = mHandler.obtainMessage(what, BaseTask.this);
        mHandler.sendMessage(msg);
    }

    protected abstract void request() throws Exception;

    public int getEvent() {
        return mEvent;
    }

    public void setEvent(int event) {
        this.mEvent = event;
    }

    public String getCode() {
        return code;
    }

    /**
     * Parses code on every call; a non-numeric code such as "E12" logs a warning and yields 0,
     * which matches no range below.
     */
    public int getCodeValue() {
        int codeValue = 0;
        try {
            codeValue = Integer.parseInt(code);
        } catch (NumberFormatException e) {
            LogUtils2.warn("BridgeTask", "Error, Returned Code Not Number:" + e.getLocalizedMessage());
        }

        return codeValue;
    }

    /**
     * 前后端互相忽略,后端不返回通知的
     */
    public boolean isBackIgnoreCode() {
        // 6000 to 6019 inclusive: "6005" gives true, "6020" false.
        int codeValue = getCodeValue();
        if(codeValue >= 6000 && codeValue <= 6019) {
            return true;
        }

        return false;
    }

    /**
     * 后端消息
     */
    public boolean isBackRetryCode(){
        // 1001–1999 is shared with isFrontIgnoreCode, so one code can satisfy several of these
        // checks at once.
        int codeValue = getCodeValue();
        if( (codeValue >= 1001 && codeValue <= 1999)
            || (codeValue >= 6020 && codeValue <= 6039) ) {
            return true;
        }

        return false;
    }

    /**
     * 后端重要提示
     */
    public boolean isNotifyCode(){
        // Exactly 6000, which also lies inside isBackIgnoreCode's 6000–6019.
        if( 6000 == getCodeValue() ){
            return true;
        }

        return false;
    }

    /**
     * 前端消息
     */
    public boolean isFrontIgnoreCode() {
        int codeValue = getCodeValue();
        // Only 6040–6099 is particular to this check; 1001–1999 overlaps isBackRetryCode.
        if( (codeValue >= 1001 && codeValue <= 1999)
            || (codeValue >= 6040 && codeValue <= 6099) ) {
            return true;
        }

        return false;
    }

    /** 通报是手机提示 */
    public boolean isFrontShowCode(){
        int codeValue = getCodeValue();
        // Together with 6000–6019, 6020–6039 and 6040–6099, this range tiles 6000–6199 without
        // gaps.
        if( codeValue >= 6100 && codeValue <= 6199 ) {
            return true;
        }

        return false;
    }

    public void setCode(String code) {
        // Null or empty becomes "0", so code is never null or empty.
        if( TextUtils.isEmpty(code) ){
            code = "0";
        }

        this.code = code;
    }

    public String getFailedMsg() {
        return failedMsg;
    }

    public void setFailedMsg(String failedMsg) {
        this.failedMsg = failedMsg;
    }

    public boolean isBaseCommonCode() {
        return isBaseCommonCode;
    }

    public void setBaseCommonCode(boolean isBaseCommonCode) {
        this.isBaseCommonCode = isBaseCommonCode;
    }

    public int getHttpStatusCode() {
        return httpStatusCode;
    }

    public void setHttpStatusCode(int httpStatusCode) {
        this.httpStatusCode = httpStatusCode;
    }

    public Object getData() {
        return mData;
    }

    public void setData(Object data) {
        this.mData = data;
    }

    public long getTimestamp() {
        return mTimestamp;
    }

    public void setTimestamp(long timestamp) {
        mTimestamp = timestamp;
    }
}
