/* Stand-in for the outside sign-in SDK (no registry serves it): only the members the project calls. */
package vrts.vss.sdk.at.lib.core.logging;

/** Receives the library's log lines. Levels: 1 error, 2 warning, 3 info, 4 debug. */
public interface IAtLogger {
    void log(int logLevel, String logMessage);
}
