/*
 * Stand-in for the product database's JDBC driver (com.sybase.jdbc4.jdbc.SybDriver), which no registry serves.
 * It takes the URLs the code builds, jdbc:sybase:Tds:HOST:PORT?ServiceName=NAME, and hands them on to H2
 * (MSSQLServer mode): one file database per service name under ${VAR_GLOBAL}/db/, whose schemas are created
 * from the script db/NAME.sql on the class path. The server's session options (SET TEMPORARY OPTION ...)
 * have no H2 counterpart and are accepted as they are; its three-argument IFNULL(expression, value if null,
 * value if not null) is handed on as the CASE expression it means.
 */
package com.sybase.jdbc4.jdbc;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.Properties;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SybDriver implements Driver {

    private static final String PREFIX = "jdbc:sybase:Tds:";
    private static final Pattern SERVICE_NAME = Pattern.compile("[?&]ServiceName=([A-Za-z0-9_]+)");
    private static final Pattern SESSION_OPTION = Pattern.compile("^\\s*SET\\s+TEMPORARY\\s+OPTION\\b.*",
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    private static final Pattern IFNULL_OF_THREE = Pattern.compile("\\bIFNULL\\s*\\(((?:[^(),]|\\([^()]*\\))+),((?:[^(),]|\\([^()]*\\))+),((?:[^(),]|\\([^()]*\\))+)\\)",
            Pattern.CASE_INSENSITIVE);

    static {
        try {
            DriverManager.registerDriver(new SybDriver());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    @Override
    public boolean acceptsURL(String url) {
        return url != null && url.startsWith(PREFIX);
    }

    @Override
    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url)) {
            return null;
        }
        Matcher m = SERVICE_NAME.matcher(url);
        if (!m.find()) {
            throw new SQLException("No ServiceName in " + url);
        }
        String service = m.group(1);
        File dir = new File(System.getProperty("VAR_GLOBAL"), "db");
        String h2Url = "jdbc:h2:file:" + new File(dir, service).getAbsolutePath()
                + ";MODE=MSSQLServer;INIT=RUNSCRIPT FROM 'classpath:db/" + service + ".sql'";
        Connection target = org.h2.Driver.load().connect(h2Url, info);
        return (Connection) Proxy.newProxyInstance(SybDriver.class.getClassLoader(), new Class<?>[] {Connection.class},
                (proxy, method, args) -> {
                    boolean sql = method.getName().startsWith("prepare") || "nativeSQL".equals(method.getName());
                    Object result = invoke(target, method, sql ? translated(args) : args);
                    if (result instanceof Statement && "createStatement".equals(method.getName())) {
                        return sessionOptionsAccepted((Statement) result);
                    }
                    return result;
                });
    }

    private static Statement sessionOptionsAccepted(Statement target) {
        return (Statement) Proxy.newProxyInstance(SybDriver.class.getClassLoader(), new Class<?>[] {Statement.class},
                (proxy, method, args) -> {
                    if (args != null && args.length > 0 && args[0] instanceof String
                            && method.getName().startsWith("execute")
                            && SESSION_OPTION.matcher((String) args[0]).matches()) {
                        return method.getReturnType() == boolean.class ? (Object) false : (Object) 0;
                    }
                    boolean sql = method.getName().startsWith("execute") || "addBatch".equals(method.getName());
                    return invoke(target, method, sql ? translated(args) : args);
                });
    }

    private static Object[] translated(Object[] args) {
        if (args == null || args.length == 0 || !(args[0] instanceof String)) {
            return args;
        }
        Object[] copy = args.clone();
        copy[0] = IFNULL_OF_THREE.matcher((String) args[0]).replaceAll("(CASE WHEN $1 IS NULL THEN $2 ELSE $3 END)");
        return copy;
    }

    private static Object invoke(Object target, java.lang.reflect.Method method, Object[] args) throws Throwable {
        try {
            return method.invoke(target, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }

    @Override
    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }

    @Override
    public int getMajorVersion() {
        return 4;
    }

    @Override
    public int getMinorVersion() {
        return 0;
    }

    @Override
    public boolean jdbcCompliant() {
        return false;
    }

    @Override
    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }
}
