package com.tormevex.base;

import com.tormevex.base.http.HttpModuleHandleListener;

public interface IListener {
    void onEvent(ActionEvent event);

    /**
     * A listener that also takes a data manager's answer: a result becomes a successful event whose
     * data is the result, a failure an unsuccessful one whose data is the message; data2 is the
     * success flag. Made with a listener, it hands each event on to that one.
     */
    class SimpleListener implements IListener, HttpModuleHandleListener {
        private final IListener target;

        public SimpleListener() {
            this(null);
        }

        public SimpleListener(IListener target) {
            this.target = target;
        }

        @Override
        public void onEvent(ActionEvent event) {
            if (target != null) {
                target.onEvent(event);
            }
        }

        @Override
        public void onComplete(Object tag, Object result) {
            onEvent(new ActionEvent(0, 0, 0, 0, result, Boolean.TRUE));
        }

        @Override
        public void onFail(Object tag, String message) {
            onEvent(new ActionEvent(0, 0, 1, 0, message, Boolean.FALSE));
        }
    }
}
