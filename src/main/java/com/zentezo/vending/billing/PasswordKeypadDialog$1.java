package com.zentezo.vending.billing;

import android.app.Instrumentation;
import android.view.View;
import android.widget.Button;

/**
 * Click handler for the keypad digit buttons; it routes focus and then replays the digit as a key
 * event.
 */
class PasswordKeypadDialog$1 implements View.OnClickListener {
    final PasswordKeypadDialog this$0;

    PasswordKeypadDialog$1(PasswordKeypadDialog passwordKeypadDialog) {
        this.this$0 = passwordKeypadDialog;
    }

    public void onClick(View v) {
        // Focus moves only when neither input owns it, so the injected key lands in a text field.
        if (!this.this$0.passwordInput.hasFocus() && !this.this$0.answerInput.hasFocus()) {
            if (!this.this$0.showAnswer) {
                this.this$0.passwordInput.requestFocus();
            } else if (this.this$0.passwordEnabled) {
                this.this$0.answerInput.requestFocus();
            } else if (!this.this$0.keypadOnly) {
                this.this$0.smsButton.requestFocus();
            }
        }
        // The button label is turned into a key code, so each button's text must be a value
        // digitValue accepts.
        final int digit = this.this$0.digitValue(String.valueOf(((Button) v).getText()));
        // 在新线程中模拟按键，避免阻塞界面线程
        new Thread(new Runnable() {
            final PasswordKeypadDialog$1 clickHandler;
            private final int keyCode;

            {
                this.clickHandler = PasswordKeypadDialog$1.this;
                this.keyCode = digit;
            }

            @Override
            public void run() {
                // sendKeyDownUpSync must not run on the main thread, which is why it gets its own
                // thread.
                new Instrumentation().sendKeyDownUpSync(this.keyCode);
            }
        }).start();
    }
}
