// Stand-in for the backup server object behind AuditTrail (the audit service): keeps the audit records it is given
// and answers from them (no network). The filter queries the callers send are SQL over the audit tables
// ADTR_MAIN.ADTR_AuditRecord and ADTR_MAIN.ADTR_AuditRecord_Details, so the records are also kept in those tables in
// an in-memory H2 database and the queries run there.
package Symantec.NetBackup.Audit;

import Veritas.NetBackup.ActionFailedException;
import Veritas.NetBackup.Event;
import Veritas.NetBackup.EventId;
import Veritas.NetBackup.LocalizedMessage;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.omg.CORBA.Any;
import org.omg.CORBA.BooleanHolder;
import org.omg.CORBA.IntHolder;
import org.omg.CORBA.StringHolder;
import org.omg.CORBA.TCKind;

final class AuditTrailInMemory extends Symantec.NetBackup.SL.InMemoryObject implements AuditTrail {
    static final AuditTrailInMemory SHARED = new AuditTrailInMemory();

    private static final int BATCH = 100;
    /** Status the callers report an audit failure with. */
    private static final int AUDIT_FAILED = 44;
    /** "SELECT TOP n [START AT m]": the paging form of the queries, turned into LIMIT/OFFSET for H2. */
    private static final Pattern TOP = Pattern.compile("(?i)^\\s*SELECT\\s+TOP\\s+(\\d+)(?:\\s+START\\s+AT\\s+(\\d+))?");
    /** The outer ordering after the parenthesis that closes the record-key selection. */
    private static final Pattern OUTER = Pattern.compile("(?is)\\)\\s*(ORDER\\s+BY[^)]*)$");

    private final Map<Integer, AuditRecord> records = new LinkedHashMap<>();
    private final Map<String, List<AuditRecord>> openQueries = new HashMap<>();
    private int nextKey = 1;
    private boolean suspended;
    private Connection db;

    private AuditTrailInMemory() {
    }

    /** Auditing is on unless the service is suspended. */
    @Override
    public synchronized int getAuditSettingValue() {
        return suspended ? 0 : 1;
    }

    @Override
    public synchronized void Suspend() {
        suspended = true;
    }

    @Override
    public synchronized void Resume() {
        suspended = false;
    }

    @Override
    public void audit(AuditRecord record) throws ActionFailedException {
        auditMultiple(new AuditRecord[] { record });
    }

    @Override
    public synchronized void auditMultiple(AuditRecord[] given) throws ActionFailedException {
        if (suspended) {
            throw failed("audit is suspended");
        }
        try {
            Connection c = db();
            for (AuditRecord record : given) {
                AuditRecord kept = new AuditRecord();
                kept.who = record.who;
                kept.what = record.what;
                kept.why = record.why;
                kept.tie_in_id = record.tie_in_id;
                kept.meta_data = record.meta_data;
                kept.parent_rec_id = record.parent_rec_id;
                kept.rec_id = nextKey++;
                // Record times are microseconds since the epoch; a record without one is stamped now.
                kept.when = record.when != 0 ? record.when : System.currentTimeMillis() * 1000L;
                try (PreparedStatement ps = c.prepareStatement(
                        "INSERT INTO ADTR_MAIN.ADTR_AuditRecord VALUES (?, ?, ?, ?, ?, ?, ?, ?)")) {
                    ps.setInt(1, kept.rec_id);
                    ps.setShort(2, kept.what.ctgy);
                    ps.setShort(3, kept.what.op);
                    ps.setInt(4, kept.what.message_id);
                    ps.setString(5, kept.who.user);
                    ps.setString(6, kept.who.domain);
                    ps.setShort(7, kept.who.domain_type);
                    ps.setLong(8, kept.when);
                    ps.executeUpdate();
                }
                for (NVT nvt : kept.what.nvts) {
                    try (PreparedStatement ps = c.prepareStatement(
                            "INSERT INTO ADTR_MAIN.ADTR_AuditRecord_Details VALUES (?, ?, ?, ?)")) {
                        ps.setInt(1, kept.rec_id);
                        ps.setString(2, nvt.name);
                        ps.setString(3, text(nvt.oldv));
                        ps.setString(4, text(nvt.newv));
                        ps.executeUpdate();
                    }
                }
                records.put(kept.rec_id, kept);
            }
        } catch (SQLException e) {
            throw failed(e);
        }
    }

    @Override
    public synchronized void queryWithLimit(long startTime, long endTime, short category, short operation,
            UserIdentity who, int limit, StringHolder query) {
        List<AuditRecord> found = new ArrayList<>();
        for (AuditRecord record : records.values()) {
            if ((limit <= 0 || found.size() < limit)
                    && matches(record, startTime, endTime, category, (short) 0, operation, who)) {
                found.add(record);
            }
        }
        query.value = UUID.randomUUID().toString();
        openQueries.put(query.value, found);
    }

    @Override
    public synchronized void fetchWithLocalizedData(String locale, String query, AuditRecordSeqHolder batch,
            BooleanHolder isLastBatch) throws ActionFailedException {
        List<AuditRecord> rest = openQueries.get(query);
        if (rest == null) {
            throw failed("no open query " + query);
        }
        List<AuditRecord> page = new ArrayList<>(rest.subList(0, Math.min(BATCH, rest.size())));
        rest.subList(0, page.size()).clear();
        batch.value = localized(page);
        isLastBatch.value = rest.isEmpty();
        if (rest.isEmpty()) {
            openQueries.remove(query);
        }
    }

    @Override
    public synchronized void getAuditRecordCount(long startTime, long endTime, short category, short messageId,
            short operation, UserIdentity who, int limit, IntHolder count) {
        int n = 0;
        for (AuditRecord record : records.values()) {
            if (matches(record, startTime, endTime, category, messageId, operation, who)) {
                n++;
            }
        }
        count.value = limit > 0 ? Math.min(n, limit) : n;
    }

    @Override
    public synchronized void fetchPaginatedAuditRecords(String locale, String selectQuery, String[] parameters,
            AuditRecordSeqHolder found) throws ActionFailedException {
        String inner = selectQuery.trim();
        String outer = "";
        Matcher m = OUTER.matcher(inner);
        if (m.find()) {
            outer = m.group(1);
            inner = inner.substring(0, m.start());
        }
        m = TOP.matcher(inner);
        if (m.find()) {
            long offset = m.group(2) == null ? 0 : Long.parseLong(m.group(2)) - 1;
            inner = "SELECT" + inner.substring(m.end()) + " LIMIT " + m.group(1) + " OFFSET " + offset;
        }
        String sql = "SELECT AR.AuditRecordKey FROM ADTR_MAIN.ADTR_AuditRecord AR WHERE AR.AuditRecordKey IN ("
                + inner + ") " + outer;
        List<AuditRecord> page = new ArrayList<>();
        try (PreparedStatement ps = bind(sql, parameters); ResultSet rs = ps.executeQuery()) {
            while (rs.next()) {
                page.add(records.get(rs.getInt(1)));
            }
        } catch (SQLException e) {
            throw failed(e);
        }
        found.value = localized(page);
    }

    @Override
    public synchronized void getAuditRecordCountFromFilterQuery(String countQuery, String[] parameters, IntHolder count)
            throws ActionFailedException {
        try (PreparedStatement ps = bind(countQuery, parameters); ResultSet rs = ps.executeQuery()) {
            rs.next();
            count.value = rs.getInt(1);
        } catch (SQLException e) {
            throw failed(e);
        }
    }

    private PreparedStatement bind(String sql, String[] parameters) throws SQLException {
        PreparedStatement ps = db().prepareStatement(sql);
        for (int i = 0; i < parameters.length; i++) {
            ps.setString(i + 1, parameters[i]);
        }
        return ps;
    }

    /** Query times are milliseconds, record times microseconds; 0 leaves a bound, a category or an operation open. */
    private static boolean matches(AuditRecord record, long startTime, long endTime, short category, short messageId,
            short operation, UserIdentity who) {
        long millis = record.when / 1000L;
        return millis >= startTime && (endTime == 0 || millis <= endTime)
                && (category == 0 || record.what.ctgy == category)
                && (operation == 0 || record.what.op == operation)
                && (messageId == 0 || record.what.message_id == messageId)
                && (who == null || who.user == null || who.user.isEmpty()
                        || (who.user.equals(record.who.user)
                                && (who.domain == null || who.domain.isEmpty() || who.domain.equals(record.who.domain))));
    }

    /** Copies of the records with their display strings filled; the stand-in has no message catalog, so they hold the plain values. */
    private static AuditRecord[] localized(List<AuditRecord> page) {
        AuditRecord[] out = new AuditRecord[page.size()];
        for (int i = 0; i < out.length; i++) {
            AuditRecord record = page.get(i);
            AuditRecordDetails what = new AuditRecordDetails();
            what.ctgy = record.what.ctgy;
            what.op = record.what.op;
            what.message_id = record.what.message_id;
            what.displayString_ctgy = String.valueOf(record.what.ctgy);
            what.displayString_op = String.valueOf(record.what.op);
            what.msg_values = new Value[record.what.msg_values.length];
            StringBuilder msg = new StringBuilder(String.valueOf(record.what.message_id));
            for (int j = 0; j < what.msg_values.length; j++) {
                Value v = record.what.msg_values[j];
                what.msg_values[j] = new Value(v.tc, v.cav, text(v));
                msg.append(j == 0 ? ": " : ", ").append(what.msg_values[j].displayString_cav);
            }
            what.displayString_msg = msg.toString();
            what.nvts = new NVT[record.what.nvts.length];
            for (int j = 0; j < what.nvts.length; j++) {
                NVT nvt = record.what.nvts[j];
                what.nvts[j] = new NVT(nvt.name, nvt.name, new Value(nvt.oldv.tc, nvt.oldv.cav, text(nvt.oldv)),
                        new Value(nvt.newv.tc, nvt.newv.cav, text(nvt.newv)));
            }
            AuditRecord copy = new AuditRecord();
            copy.who = record.who;
            copy.what = what;
            copy.when = record.when;
            copy.why = record.why;
            copy.tie_in_id = record.tie_in_id;
            copy.meta_data = record.meta_data;
            copy.rec_id = record.rec_id;
            copy.parent_rec_id = record.parent_rec_id;
            out[i] = copy;
        }
        return out;
    }

    private static String text(Value value) {
        Any any = value == null ? null : value.cav;
        if (any == null) {
            return "";
        }
        switch (any.type().kind().value()) {
            case TCKind._tk_string:
                return any.extract_string();
            case TCKind._tk_wstring:
                return any.extract_wstring();
            case TCKind._tk_short:
                return String.valueOf(any.extract_short());
            case TCKind._tk_long:
                return String.valueOf(any.extract_long());
            case TCKind._tk_ulong:
                return String.valueOf(any.extract_ulong());
            case TCKind._tk_longlong:
                return String.valueOf(any.extract_longlong());
            case TCKind._tk_ulonglong:
                return String.valueOf(any.extract_ulonglong());
            case TCKind._tk_boolean:
                return String.valueOf(any.extract_boolean());
            case TCKind._tk_null:
                return "";
            default:
                return any.toString();
        }
    }

    private static ActionFailedException failed(SQLException e) {
        ActionFailedException failure = failed(String.valueOf(e.getMessage()));
        failure.initCause(e);
        return failure;
    }

    /** The service's failure: one event carrying the audit failure status and the reason. */
    private static ActionFailedException failed(String message) {
        return new ActionFailedException(
                new Event[] { new Event(new EventId(AUDIT_FAILED), new LocalizedMessage(message)) });
    }

    private Connection db() throws SQLException {
        if (db == null) {
            db = new org.h2.Driver().connect("jdbc:h2:mem:audit-" + UUID.randomUUID() + ";DB_CLOSE_DELAY=-1",
                    new Properties());
            try (Statement s = db.createStatement()) {
                s.execute("CREATE SCHEMA ADTR_MAIN");
                s.execute("CREATE TABLE ADTR_MAIN.ADTR_AuditRecord (AuditRecordKey INT PRIMARY KEY, Category SMALLINT,"
                        + " Operation SMALLINT, MessageId INT, UserName VARCHAR, UserDomain VARCHAR,"
                        + " DomainType SMALLINT, AuditTimestamp BIGINT)");
                s.execute("CREATE TABLE ADTR_MAIN.ADTR_AuditRecord_Details (AuditRecordKey INT, Name VARCHAR,"
                        + " OldValue VARCHAR, NewValue VARCHAR)");
            }
        }
        return db;
    }
}
