/*
 * Static helpers that compare nullable values and throw NullPointerException for null arguments.
 * Each helper trims the exception's stack trace so that it starts at the caller and not inside
 * this class. An instance method also adds a line to a Path2.
 */
package app.graphics;

import java.text.MessageFormat;

import java.util.Arrays;

public class NullChecks {

    /**
     * 比较两个可为null的值。
     */
    public static boolean equalsNullable(Object v1, Object v2) {
        // Two nulls are equal; otherwise v1.equals decides, so a non-null v1 compared with a null
        // v2 depends on that equals.
        if (v1 == null) {
            return v2 == null;
        } else {
            return v1.equals(v2);
        }
    }

    /**
     * 检查给定对象不为null。
     *
     * @param obj 要检查的对象
     * @throws NullPointerException 如果给定对象为null
     */
    public static void checkNotNull(Object obj) {
        if (obj == null) {
            NullPointerException exception = new NullPointerException();
            throw sanitizeStackTrace(exception);
        }
    }

    /**
     * 检查给定对象不为null。
     *
     * @param obj     要检查的对象
     * @param message 要使用的异常信息
     * @throws NullPointerException 如果给定的对象为空
     */
    public static void checkNotNullWithMessage(Object obj, String message) {
        if (obj == null) {
            // MessageFormat puts the suffix in place of {0} in message, so "value{0}" becomes
            // "value must not be null"; a message without {0} gets no suffix, and single quotes in
            // it act as quoting.
            NullPointerException exception = new NullPointerException(
                MessageFormat.format(message, " must not be null"));
            throw sanitizeStackTrace(exception);
        }
    }

    /**
     * 检查该参数不为null。
     *
     * @param obj       参数值
     * @param paramName 错误信息封装的参数名称
     */
    public static void checkParameterNotNull(Object obj, String paramName) {
        if (obj == null) {
            // Index 2 is taken as the caller, one past getStackTrace and this method, so the
            // message names the method whose parameter was null.
            StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[2];
            NullPointerException exception = new NullPointerException(
                "Parameter specified as non-null is null: " + "method " + stackTraceElement.getClassName() + "." + stackTraceElement.getMethodName() + ", parameter " + paramName);
            throw sanitizeStackTrace(exception);
        }
    }

    public static <T extends Throwable> T sanitizeStackTrace(T throwable) {
        String ourClassName = NullChecks.class.getName();
        StackTraceElement[] stackTrace = throwable.getStackTrace();
        int i = -1;
        int len = stackTrace.length;

        // find the last frame of this class
        for (int j = 0; j < len; j++) {
            if (ourClassName.equals(stackTrace[j].getClassName())) {
                i = j;
            }
        }
        i += 1; // Go beyond checkX/checkParameterX method

        // If no frame of this class is found, i is 0 and the whole trace is kept; frames
        // [NullChecks, NullChecks, Caller] keep only [Caller].
        throwable.setStackTrace(Arrays.copyOfRange(stackTrace, i, len));
        return throwable;
    }

    public NullChecks(int value) {
    }

    public void addLine(float x, float y, float z, Path2 path) {
        // Only x is used: the line goes to (x, 0), and y and z do not affect the path.
        path.lineTo(x, 0.0F);
    }
}
