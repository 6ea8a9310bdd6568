/*
 * Stand-in for the product database's JDBC driver (com.sybase.jdbc4.jdbc.SybDriver), which no registry serves.
 * It takes the URLs the code builds, jdbc:sybase:Tds:HOST:PORT?ServiceName=NAME, and hands them on to H2
 * (MSSQLServer mode): one file database per service name under ${VAR_GLOBAL}/db/, whose schemas are created
 * from the script db/NAME.sql on the class path. Its connections read uncommitted rows, as the server's do by
 * default (isolation level 0). The server's session options (SET TEMPORARY OPTION ...) have no H2 counterpart and
 * are accepted as they are; the server's own SQL forms are handed on as what they mean:
 * - the three-argument IFNULL(expression, value if null, value if not null): the CASE expression;
 * - a chain of joins of which only the last has an ON (the others joined on their keys, the final ON holding all
 *   the conditions): each join with the conditions of the final ON that name it last;
 * - numbered placeholders counted from ?0: H2's numbered placeholders, counted from ?1;
 * - CURRENT UTC TIMESTAMP: the current time in UTC;
 * - SELECT DISTINCT TOP n: H2's SELECT TOP n DISTINCT;
 * - the aggregate LIST(expression[, separator]): H2's LISTAGG, whose separator is also a comma unless given;
 * - a batch BEGIN ... END: its statements in order; a SELECT ... INTO #name FROM there makes the local temporary
 *   table #name (dropped when the caller's transaction ends: the callers run their batches in one), which the
 *   batch's later statements read;
 * - a stored procedure's call answers its OUT parameters only (its procedures, such as HostsCertReport_Proc, are
 *   H2 functions over the stand-in's classes, defined in the schema script).
 */
package com.sybase.jdbc4.jdbc;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SybDriver implements Driver {

    private static final String PREFIX = "jdbc:sybase:Tds:";
    private static final Pattern SERVICE_NAME = Pattern.compile("[?&]ServiceName=([A-Za-z0-9_]+)");
    private static final Pattern SESSION_OPTION = Pattern.compile("^\\s*SET\\s+TEMPORARY\\s+OPTION\\b.*",
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    /**
     * Each argument may hold only one level of brackets and no comma, even a quoted one. Any other
     * three-argument IFNULL reaches H2 as it is, though the server takes it.
     */
    private static final Pattern IFNULL_OF_THREE = Pattern.compile("\\bIFNULL\\s*\\(((?:[^(),]|\\([^()]*\\))+),((?:[^(),]|\\([^()]*\\))+),((?:[^(),]|\\([^()]*\\))+)\\)",
            Pattern.CASE_INSENSITIVE);
    private static final String NAME = "[A-Za-z_#][\\w.#]*";
    private static final String ALIAS = "(?!(?:LEFT|RIGHT|INNER|OUTER|JOIN|ON|WHERE|GROUP|ORDER)\\b)[A-Za-z_]\\w*";
    private static final String JOIN = "(?:LEFT\\s+(?:OUTER\\s+)?|INNER\\s+)?JOIN";
    private static final Pattern JOIN_CHAIN = Pattern.compile("\\bFROM\\s+" + NAME + "\\s+(" + ALIAS + ")((?:\\s+" + JOIN
            + "\\s+" + NAME + "\\s+" + ALIAS + "){2,})\\s+ON\\s", Pattern.CASE_INSENSITIVE);
    private static final Pattern JOINED = Pattern.compile("\\s+(" + JOIN + "\\s+" + NAME + "\\s+(" + ALIAS + "))",
            Pattern.CASE_INSENSITIVE);
    private static final Pattern ON_END = Pattern.compile("\\s(?:WHERE|GROUP\\s+BY|ORDER\\s+BY|HAVING|UNION)\\b",
            Pattern.CASE_INSENSITIVE);
    private static final Pattern AND = Pattern.compile("\\sAND\\s", Pattern.CASE_INSENSITIVE);
    private static final Pattern NUMBERED_PLACEHOLDER = Pattern.compile("\\?(\\d+)");
    private static final Pattern DISTINCT_TOP = Pattern.compile("\\bDISTINCT\\s+TOP\\s+(\\d+)",
            Pattern.CASE_INSENSITIVE);
    private static final Pattern LIST = Pattern.compile("(?<![\\w.])LIST\\s*\\(", Pattern.CASE_INSENSITIVE);
    private static final Pattern BATCH = Pattern.compile("^\\s*BEGIN\\s+(.*?);?\\s*END\\s*$",
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    private static final Pattern TEMPORARY_TABLE = Pattern.compile("(?<![\\w\"])(#\\w+)");
    private static final Pattern SELECT_INTO = Pattern.compile(
            "\\bSELECT\\s+([^;]+?)\\s+INTO\\s+(\"#\\w+\")\\s+FROM\\b", Pattern.CASE_INSENSITIVE);
    private static final Pattern CURRENT_UTC_TIMESTAMP = Pattern.compile("\\bCURRENT\\s+UTC\\s+TIMESTAMP\\b",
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
        // HOST and PORT of the URL are ignored, since only ServiceName picks the H2 file. The real
        // driver connects to the server at HOST:PORT.
        File dir = new File(System.getProperty("VAR_GLOBAL"), "db");
        String h2Url = "jdbc:h2:file:" + new File(dir, service).getAbsolutePath()
                + ";MODE=MSSQLServer;INIT=RUNSCRIPT FROM 'classpath:db/" + service + ".sql'";
        Connection target = org.h2.Driver.load().connect(h2Url, info);
        target.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
        return (Connection) Proxy.newProxyInstance(SybDriver.class.getClassLoader(), new Class<?>[] {Connection.class},
                (proxy, method, args) -> {
                    // SET TEMPORARY OPTION is accepted only through createStatement. Sent through
                    // prepareStatement, it reaches H2 unchanged and fails there, whereas the
                    // server accepts it either way.
                    boolean sql = method.getName().startsWith("prepare") || "nativeSQL".equals(method.getName());
                    Object result = invoke(target, method, sql ? translated(args) : args);
                    if (result instanceof Statement && "createStatement".equals(method.getName())) {
                        return sessionOptionsAccepted((Statement) result);
                    }
                    if (result instanceof CallableStatement) {
                        return outParametersOnly((CallableStatement) result);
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

    /**
     * A call of a stored procedure answers its OUT parameters and no result: H2 reads the OUT parameters from the
     * row its function answers, which the caller then does not see as a result of the call.
     */
    private static CallableStatement outParametersOnly(CallableStatement target) {
        return (CallableStatement) Proxy.newProxyInstance(SybDriver.class.getClassLoader(),
                new Class<?>[] {CallableStatement.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                    case "execute":
                        invoke(target, method, args);
                        return false;
                    case "getResultSet":
                        return null;
                    case "getUpdateCount":
                        return -1;
                    case "getMoreResults":
                        return false;
                    default:
                        return invoke(target, method, args);
                    }
                });
    }

    private static Object[] translated(Object[] args) {
        if (args == null || args.length == 0 || !(args[0] instanceof String)) {
            return args;
        }
        Object[] copy = args.clone();
        String sql = IFNULL_OF_THREE.matcher(batchStatements((String) args[0]))
                .replaceAll("(CASE WHEN $1 IS NULL THEN $2 ELSE $3 END)");
        sql = CURRENT_UTC_TIMESTAMP.matcher(sql).replaceAll("CAST(CURRENT_TIMESTAMP AT TIME ZONE 'UTC' AS TIMESTAMP)");
        sql = DISTINCT_TOP.matcher(sql).replaceAll("TOP $1 DISTINCT");
        sql = LIST.matcher(sql).replaceAll("LISTAGG(");
        copy[0] = numberedFromOne(joinsWithTheirConditions(sql));
        return copy;
    }

    /**
     * The statements of a batch BEGIN ... END as H2 runs them, one after the other (H2 binds the placeholders of
     * the first); its SELECT ... INTO #name FROM makes the local temporary table #name, dropped at the end of the
     * transaction. Other SQL as it is.
     */
    private static String batchStatements(String sql) {
        Matcher batch = BATCH.matcher(sql);
        if (!batch.matches()) {
            return sql;
        }
        String statements = TEMPORARY_TABLE.matcher(batch.group(1)).replaceAll("\"$1\"");
        // ON COMMIT DROP ends the #table with the transaction. On the server such a table lasts
        // until the connection ends, so here a later transaction cannot read it.
        return SELECT_INTO.matcher(statements)
                .replaceAll("CREATE LOCAL TEMPORARY TABLE $2 ON COMMIT DROP TRANSACTIONAL AS SELECT $1 FROM");
    }

    /**
     * Each join of a chain whose last join alone has an ON gets the conditions of that ON which name its alias
     * (and no alias joined after it); a join that none names is joined on every row (ON 1=1).
     */
    private static String joinsWithTheirConditions(String sql) {
        Matcher chain = JOIN_CHAIN.matcher(sql);
        if (!chain.find()) {
            return sql;
        }
        List<String> aliases = new ArrayList<>();
        List<String> joins = new ArrayList<>();
        aliases.add(chain.group(1).toUpperCase());
        Matcher joined = JOINED.matcher(chain.group(2));
        while (joined.find()) {
            joins.add(joined.group(1));
            aliases.add(joined.group(2).toUpperCase());
        }
        int start = chain.end();
        int end = endOfCondition(sql, start);
        List<List<String>> conditions = new ArrayList<>();
        for (int i = 0; i < joins.size(); i++) {
            conditions.add(new ArrayList<>());
        }
        for (String condition : topLevel(sql.substring(start, end))) {
            int last = 1;
            for (int i = 1; i < aliases.size(); i++) {
                if (Pattern.compile("(?i)(?<![\\w.])" + aliases.get(i) + "\\s*\\.").matcher(condition).find()) {
                    last = i;
                }
            }
            conditions.get(last - 1).add(condition.trim());
        }
        StringBuilder rewritten = new StringBuilder(sql.substring(0, chain.start(2)));
        for (int i = 0; i < joins.size(); i++) {
            rewritten.append(' ').append(joins.get(i)).append(" ON ")
                    .append(conditions.get(i).isEmpty() ? "1=1" : String.join(" AND ", conditions.get(i)));
        }
        return joinsWithTheirConditions(rewritten.append(' ').append(sql.substring(end)).toString());
    }

    /** Where the condition that starts at start ends: a closing bracket of its own level, a clause, or the end. */
    private static int endOfCondition(String sql, int start) {
        int depth = 0;
        boolean quoted = false;
        for (int i = start; i < sql.length(); i++) {
            char c = sql.charAt(i);
            if (c == '\'') {
                quoted = !quoted;
            } else if (!quoted && c == '(') {
                depth++;
            } else if (!quoted && c == ')' && depth-- == 0) {
                return i;
            } else if (!quoted && depth == 0 && ON_END.matcher(sql).region(i, sql.length()).lookingAt()) {
                return i;
            }
        }
        return sql.length();
    }

    /** The parts of a condition joined by AND outside brackets and quotes. */
    private static List<String> topLevel(String condition) {
        List<String> parts = new ArrayList<>();
        int depth = 0;
        int from = 0;
        boolean quoted = false;
        Matcher and = AND.matcher(condition);
        for (int i = 0; i < condition.length(); i++) {
            char c = condition.charAt(i);
            if (c == '\'') {
                quoted = !quoted;
            } else if (!quoted && c == '(') {
                depth++;
            } else if (!quoted && c == ')') {
                depth--;
            } else if (!quoted && depth == 0 && and.region(i, condition.length()).lookingAt()) {
                parts.add(condition.substring(from, i));
                from = and.end();
                i = from - 1;
            }
        }
        parts.add(condition.substring(from));
        return parts;
    }

    /** Numbered placeholders counted from ?0, outside quotes, as H2's, counted from ?1. */
    private static String numberedFromOne(String sql) {
        Matcher m = NUMBERED_PLACEHOLDER.matcher(sql);
        StringBuilder out = new StringBuilder();
        int from = 0;
        boolean fromZero = false;
        for (int i = 0; i < sql.length(); i++) {
            char c = sql.charAt(i);
            if (c == '\'') {
                int close = sql.indexOf('\'', i + 1);
                i = close < 0 ? sql.length() : close;
            } else if (c == '?' && m.region(i, sql.length()).lookingAt()) {
                fromZero |= Integer.parseInt(m.group(1)) == 0;
                out.append(sql, from, i).append('?').append(Integer.parseInt(m.group(1)) + 1);
                from = m.end();
            }
        }
        return fromZero ? out.append(sql.substring(from)).toString() : sql;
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
