package terminal;

import java.io.PrintStream;
import java.nio.channels.Channels;
import java.nio.channels.Pipe;

/**
 * Starts the terminal stand-in once per JVM, with its payment dialog on, connecting to port 9600,
 * and gives the tests its console to type event lines on. Robolectric loads test classes again
 * in its own class loader, so the one console is kept in the system properties.
 */
public final class RunningTerminal {
    public static final String SERIAL = "12345678";
    private static final String CONSOLE = "terminal.console";

    private RunningTerminal() {
    }

    public static synchronized PrintStream console() throws Exception {
        Object console = System.getProperties().get(CONSOLE);
        if (console == null) {
            Pipe typed = Pipe.open();
            System.setIn(Channels.newInputStream(typed.source()));
            Thread terminal = new Thread(() -> {
                try {
                    PaymentTerminal.main(new String[]{SERIAL, "--dialog", "--hide-keepalive", "--delay", "300"});
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }, "terminal stand-in");
            terminal.setDaemon(true);
            terminal.start();
            console = new PrintStream(Channels.newOutputStream(typed.sink()), true);
            System.getProperties().put(CONSOLE, console);
        }
        return (PrintStream) console;
    }
}
