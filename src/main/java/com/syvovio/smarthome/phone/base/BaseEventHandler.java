/*
 * Base for handlers that receive request results without a screen. It adds itself to the shared
 * dispatcher when constructed and routes events 51, 52 and 53 that carry a BaseTask to overridable
 * hooks, which do nothing by default. init and start both register the handler; release and stop
 * both remove it.
 */
package com.syvovio.smarthome.phone.base;

/**
 * 不依附界面的请求结果处理者：登记到事件分发器后，把请求成功（51）、失败（52）、网络错误（53）
 * 的任务分别交给对应的方法。创建时即登记，stop/release 后不再接收。
 */
public abstract class BaseEventHandler implements EventListener {

    private final EventDispatcher dispatcher = CrashHandler.getInstance().getDispatcher();

    /**
     * Registration happens before a subclass constructor body runs, so events may reach the hooks
     * before subclass fields are set.
     */
    protected BaseEventHandler() {
        start();
    }

    public void start() {
        dispatcher.addListener(this);
    }

    public void stop() {
        dispatcher.removeListener(this);
    }

    public void init() {
        start();
    }

    public void release() {
        stop();
    }

    @Override
    public void onEvent(int event, Object param) {
        // Events whose parameter is not a BaseTask, null included, are ignored.
        if (!(param instanceof BaseTask)) {
            return;
        }
        BaseTask task = (BaseTask) param;
        switch (event) {
            case 51:
                handleRequestSuccess(task);
                break;
            case 52:
                handleRequestFailure(task);
                break;
            case 53:
                handleNetworkError(task);
                break;
            default:
                break;
        }
    }

    protected void handleRequestSuccess(BaseTask task) {
    }

    protected void handleRequestFailure(BaseTask task) {
    }

    protected void handleNetworkError(BaseTask task) {
    }
}
