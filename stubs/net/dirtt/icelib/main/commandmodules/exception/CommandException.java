// Stand-in for the host program's command failure, which is not available here.
package net.dirtt.icelib.main.commandmodules.exception;

public class CommandException extends Exception {
}
