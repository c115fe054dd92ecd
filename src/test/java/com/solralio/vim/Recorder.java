package com.solralio.vim;

import com.solralio.vim.api.device_requests.input.InputReceiver;
import com.solralio.vim.api.device_requests.print.PrintReceiver;
import com.solralio.vim.api.events.TerminalConnectEvent;
import com.solralio.vim.api.listeners.*;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * One listener for every SDK callback, as an ECR gives it: it records each call, accepts a
 * connecting terminal (rejects the serial in rejectSerial), answers the terminal's input requests
 * with inputAnswer (leaves them open when null) and its print requests with success.
 */
public final class Recorder implements InvocationHandler {
    private static final Class<?>[] LISTENERS = {VimListener.class, TerminalConnectListener.class,
            VimApiListener.class, LoginResultListener.class, LogoutResultListener.class, TransactionResultListener.class,
            AdminResultListener.class, ReconciliationResultListener.class, TransactionStatusResultListener.class,
            BalanceInquiryResultListener.class, CardInfoResultListener.class, ResetContextResultListener.class,
            PrintResultListener.class, InputResultListener.class, AccountSelectionResultListener.class,
            AccountOperationSelectionResultListener.class};

    private final List<Object[]> calls = new ArrayList<>();
    private final Object proxy = Proxy.newProxyInstance(Recorder.class.getClassLoader(), LISTENERS, this);
    public volatile String inputAnswer;
    public volatile String rejectSerial;
    public volatile InputReceiver receiver;

    public <T> T as(Class<T> type) {
        return type.cast(proxy);
    }

    @Override
    public Object invoke(Object self, Method method, Object[] args) {
        if (method.getDeclaringClass() == Object.class) {
            return method.getName().equals("equals") ? self == args[0]
                    : method.getName().equals("hashCode") ? System.identityHashCode(self) : "Recorder";
        }
        if (args[0] instanceof TerminalConnectEvent) {
            TerminalConnectEvent event = (TerminalConnectEvent) args[0];
            if (event.getTerminalInformation().getSerialNumber().equals(rejectSerial)) {
                event.rejectTerminal();
            } else {
                event.acceptTerminal();
            }
        } else if (args.length > 1 && args[1] instanceof InputReceiver) {
            receiver = (InputReceiver) args[1];
            if (inputAnswer != null) {
                receiver.inputText(inputAnswer);
            }
        } else if (args.length > 1 && args[1] instanceof PrintReceiver) {
            ((PrintReceiver) args[1]).printSuccess();
        }
        synchronized (calls) {
            calls.add(new Object[]{method.getName(), args[0]});
            calls.notifyAll();
        }
        return null;
    }

    /** Takes the first call of that method with an argument of that type, waiting up to ms for it; null if none. */
    public <T> T poll(String method, Class<T> type, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        synchronized (calls) {
            while (true) {
                for (Iterator<Object[]> i = calls.iterator(); i.hasNext(); ) {
                    Object[] call = i.next();
                    if (call[0].equals(method) && type.isInstance(call[1])) {
                        i.remove();
                        return type.cast(call[1]);
                    }
                }
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    return null;
                }
                calls.wait(left);
            }
        }
    }

    /** Takes the first call of that method with an argument of that type, failing after 10 s. */
    public <T> T await(String method, Class<T> type) throws InterruptedException {
        T found = poll(method, type, 10_000);
        if (found == null) {
            synchronized (calls) {
                StringBuilder got = new StringBuilder();
                calls.forEach(c -> got.append(' ').append(c[0]).append('(').append(c[1]).append(')'));
                throw new AssertionError("no " + method + "(" + type.getSimpleName() + ") within 10 s; got" + got);
            }
        }
        return found;
    }

    /** The error of the next failure result (every failure result has getError). */
    public String awaitError() throws Exception {
        Object failure = await("onFailure", Object.class);
        return (String) failure.getClass().getMethod("getError").invoke(failure);
    }
}
