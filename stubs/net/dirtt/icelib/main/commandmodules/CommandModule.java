// Stand-in for the host program's command console, which is not available here.
package net.dirtt.icelib.main.commandmodules;

public class CommandModule {

    private static final CommandModule ICE_CONSOLE = new CommandModule();

    public static CommandModule getIceConsole() {
        return ICE_CONSOLE;
    }
}
