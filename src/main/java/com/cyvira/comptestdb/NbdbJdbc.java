/*
 * Wraps JDBC access to one database at a fixed local URL and fixed user. init must run first: it
 * registers the driver class, loads the password once from a class-path properties file and passes
 * it to a CyviRa instance. Each query or update helper then opens its own connection through
 * getConnection, which applies a session option statement, runs one SQL string, closes everything,
 * and turns the result into a number, string, map or list. Most helpers log SQL failures and
 * return -1, null or an empty list; executeQueryForSingleLong rethrows instead.
 */
package com.cyvira.comptestdb;

import com.cyvira.comptestcmd.CyviRa;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Provides basic database access functionality
 * */

public class NbdbJdbc 
{	
	private static final ILogger LOGGER = LoggerFactory.getLogger(NbdbJdbc.class);
	/**
	 * Stays null until init loads it, and getConnection hands it to the driver as-is, so init must
	 * succeed before any helper is called; once it is non-null, later init calls skip loading.
	 */
	private String password;

	private final static String DB_URL = "jdbc:sybase:Tds:localhost:13785";
	private final static String DB_USER = "dba";
	/**
	 * Sent unchanged by postProcessConnection on every new connection, so each connection handed
	 * out carries this option.
	 */
	private final static String TEMPORARY_OPTION_CONN_AUTH = "SET TEMPORARY OPTION CONNECTION_AUTHENTICATION = "
			+ "'company=ExampleCorp;"
			+ "application=CommonRepository;"
			+ "signature="
			+ "CONNECTION_AUTH_SIGNATURE_PLACEHOLDER'";

	private final static String JDBC_DRIVER = "com.sybase.jdbc4.jdbc.SybDriver";
	
	public synchronized void init() throws IOException, ClassNotFoundException, InterruptedException
	{
		// Register JDBC driver
		Class.forName(JDBC_DRIVER);
		
		// The null check means only the first successful init reads the properties file; repeat
		// calls just re-register the driver class.
		if(password == null) {
			// load the password from a properties file on the class path
			password = getPassword();

			if(password == null) {
				throw new RuntimeException("Unable to get database password");
			}

			setDbaPassword(password);
		}
	}

	/**
	 * Returns the value of the password key, or null when config.properties lacks that key, which
	 * init turns into a RuntimeException.
	 */
	private String getPassword() throws IOException {
		String filename = "config.properties";
		Properties prop = new Properties();

		try (InputStream inputStream = getClass().getClassLoader().getResourceAsStream(filename)) {
			prop.load(inputStream);
		}

		return prop.getProperty("password");
	}

	private void setDbaPassword(String password) throws IOException, InterruptedException {
		CyviRa cyvira = CyviRa.init();
		cyvira.setDbPassword(password);
	}
	
	public Connection getConnection() throws SQLException 
	{				
    	Connection connection = null;
    	    	
    	try {    		
    		// A new connection is opened on every call; callers close it, as the helpers below do
    		// with try-with-resources.
    		connection = DriverManager.getConnection(DB_URL,DB_USER,password);
		} 
    	catch (SQLException ex) {    		
			LOGGER.error("Failed to connect", ex);			
			throw ex;
		}
    	
    	// Runs only after a successful connect, so every connection returned has already had the
    	// session option applied.
    	postProcessConnection(connection);
     	
    	return connection;
	}
	
	/**
	 * Protected so a subclass can replace or extend the per-connection setup; the statement is
	 * closed before returning, the connection is not.
	 */
	protected void postProcessConnection(Connection connection) throws SQLException
	{		
		try (Statement statement = connection.createStatement()) {
			statement.executeUpdate(TEMPORARY_OPTION_CONN_AUTH);
		}
	}
	
	public int executeUpdate(String sql)
    {
		// Stays -1 when connecting or executing fails, since the exception is logged and not
		// rethrown.
		int result = -1;
		   		
		LOGGER.info("Executing sql statement [" + sql + "]");        
	     
		try (Connection conn = getConnection()) {
			try (Statement stmt = conn.createStatement()) {	            
				// Holds the driver's affected-row count, e.g. 3 for an UPDATE that changes three
				// rows.
				result = stmt.executeUpdate(sql);     
			}
		}	
		catch (SQLException ex) {
			LOGGER.error("SQL update [" + sql + "] failed", ex);
		}
	     
		return result;
    }

	public long executeUpdateAndReturnId(String sql)
	{
		// Stays -1 on failure or when the driver reports no generated key.
		long result = -1;

		LOGGER.info("Executing sql statement [" + sql + "]");

		try (Connection conn = getConnection()) {
			try (Statement stmt = conn.createStatement()) {
				stmt.executeUpdate(sql, Statement.RETURN_GENERATED_KEYS);
				ResultSet resultSet = stmt.getGeneratedKeys();
				if (resultSet.next()) {
					// Only the first column of the first generated-key row is read.
					result = resultSet.getLong(1);
				}
			}
		}
		catch (SQLException ex) {
			LOGGER.error("SQL update [" + sql + "] failed", ex);
		}

		return result;
	}

	public String executeQueryForSingleString(String sql, String column)
	{
		String result = null;
		
		LOGGER.info("Executing sql statement [" + sql + "]");        
	
		try (Connection conn = getConnection()) {
			try (Statement stmt = conn.createStatement()) {				
				try (ResultSet resultSet = stmt.executeQuery(sql)) {					
					// isBeforeFirst is false for an empty result, so this only logs; the next()
					// below then fails and the result stays null.
					if(!resultSet.isBeforeFirst()) {
						LOGGER.error("SQL query [" + sql + "] returned no results");
					}

					if (resultSet.next()) {
						// Only the first row is read; extra rows are ignored, and a SQL NULL
						// yields null just like an empty result.
						result = resultSet.getString(column);
					}

					LOGGER.debug("found result [" + result + "]");						 
				}
			}
		} 		
		catch (SQLException ex) {
			LOGGER.error("SQL query [" + sql + "] failed");
		}
	     
		return result;
	}
	
	public Map<String, Object> executeQueryForSingleRow(String sql)
	{
		// Returned as null both when the query has no rows and when it fails.
		Map<String, Object> singleRow = null;
		
		LOGGER.info("Executing sql statement [" + sql + "]");        
	
		try (Connection conn = getConnection()) {
			try (Statement stmt = conn.createStatement()) {				
				try (ResultSet resultSet = stmt.executeQuery(sql)) {					
					if(!resultSet.isBeforeFirst()) {
						LOGGER.error("SQL query [" + sql + "] returned no results");
					}

					if (resultSet.next()) 
					{
						ResultSetMetaData md = resultSet.getMetaData();						 
						int columns = md.getColumnCount();					
						singleRow = new HashMap<String, Object>(columns);
											    
						//copy every column of the first row into the map
						for(int i =1;i<=columns;i++){
							// Keys are column names, so two columns with the same name keep only
							// the later value in the map.
							singleRow.put(md.getColumnName(i), resultSet.getObject(i));					    		
						}
					}
				}
			}
		} 		
		catch (SQLException ex) {
			LOGGER.error("SQL query [" + sql + "] failed");			
		}
	     
		return singleRow;
	}

	public List<Map<String, Object>> executeQueryForMultiFullRows(String sql)
	{
		List<Map<String, Object>> multipleRows = null;

		LOGGER.info("Executing sql statement [" + sql + "]");

		try (Connection conn = getConnection()) {
			try (Statement stmt = conn.createStatement()) {				
				try (ResultSet resultSet = stmt.executeQuery(sql)) {					 					
					if(!resultSet.isBeforeFirst()) {
						LOGGER.error("SQL query [" + sql + "] returned no results");
					}
					
					// Created before the loop so an empty result returns an empty list rather than
					// null.
					multipleRows = new ArrayList<Map<String, Object>>();
					Map<String, Object> singleRow;

					while (resultSet.next()) 
					{							
						ResultSetMetaData md = resultSet.getMetaData(); 
						int columns = md.getColumnCount(); 
						singleRow = new HashMap<String, Object>(columns);
						
						for(int i =1;i<=columns;i++){
							singleRow.put(md.getColumnName(i), resultSet.getObject(i));  							
						}
						
						multipleRows.add(singleRow);
					}
															
				}
			}
		} 
		catch (SQLException ex) {
			LOGGER.error("SQL query [" + sql + "] failed");
			// Replaced on failure so callers get an empty list, never a partly filled one or null.
			multipleRows = new ArrayList<Map<String, Object>>();
		}
	     
		return multipleRows;
	}
	
	public List<Object> executeQueryForMultipleRows(String sql)
	{
		List<Object> multipleRows = null;

		LOGGER.info("Executing sql statement [" + sql + "]");        
		
		try (Connection conn = getConnection()) {
			try (Statement stmt = conn.createStatement()) {				
				try (ResultSet resultSet = stmt.executeQuery(sql)) {					 					
					if(!resultSet.isBeforeFirst()) {
						// Unlike the other helpers, this notice goes to standard output rather
						// than the logger.
						System.out.println("SQL query [" + sql + "] returned no results");
					}

					multipleRows = new ArrayList<Object>();

					Object result;

					while (resultSet.next()) 
					{
						// Only the first column of each row is collected, in result-set order.
						result = resultSet.getObject(1);												
						multipleRows.add(result);
						
						LOGGER.debug("found result [" + result + "]");
					}
				}
			}
		} 
		catch (SQLException ex) {
			LOGGER.error("SQL query [" + sql + "] failed");
			multipleRows = new ArrayList<Object>();
		}
	     
		return multipleRows;
	}
	

	/**
	 * columnindex is 1-based as in JDBC; an index past the column count raises SQLException, which
	 * ends in an empty list.
	 */
	public List<Object> executeQueryForMultipleRows(String sql, int columnindex)
    {
		List<Object> multipleRows = null;

		LOGGER.info("Executing sql statement [" + sql + "]");        
		
		try (Connection conn = getConnection()) {
			try (Statement stmt = conn.createStatement()) {				
				try (ResultSet resultSet = stmt.executeQuery(sql)) {					 					
					if(!resultSet.isBeforeFirst()) {
						LOGGER.error("SQL query [" + sql + "] returned no results");
					}

					multipleRows = new ArrayList<Object>();

					Object result;

					while (resultSet.next()) 
					{
						result = resultSet.getObject(columnindex);						
						LOGGER.debug("found result [" + result + "]");					
						multipleRows.add(result);
					}
				}
			}
		} 
		catch (SQLException ex) {
			LOGGER.error("SQL query [" + sql + "] failed", ex);
			multipleRows = new ArrayList<Object>();
		}
	     
		return multipleRows;
    }

	/*
	 * Generic long getter 
	 * */
	public long executeQueryForSingleLong(String sql, String column) throws SQLException
	{
	    // Passes 0L as the default, so a query with no rows returns 0.
	    return executeQueryForSingleLong(sql, column, 0L);
	}
	
	/*
	 * Generic long getter 
	 * Returns the result, or a default value if the query doesn't return anything
	 * */
	public Long executeQueryForSingleLong(String sql, String column, Long defaultValue) throws SQLException
	{
        // Kept unchanged when no row is returned, e.g. a default of 5 with an empty result yields
        // 5.
        Long result = defaultValue;

        LOGGER.info("Executing sql statement [" + sql + "]");        
        
	    try (Connection conn = getConnection()) {
            try (Statement stmt = conn.createStatement()) {             	               	
                try (ResultSet resultSet = stmt.executeQuery(sql)) {                                         
                	if (resultSet.next()) {
                		// Only the first row is read; a SQL NULL reads as 0 under JDBC getLong,
                		// not as the default.
                		result = resultSet.getLong(column);
                		LOGGER.debug("found result [" + result + "]");
                	}                	   
                }
            }
	    }       
        catch (SQLException ex) {
        	LOGGER.error("SQL query [" + sql + "] failed", ex);
        	// Rethrown after logging, so callers must handle failure rather than receive the
        	// default.
        	throw ex;
        }
	     
	    return result;
	}	
}
