package com.cyvira.dbconnpool.config;

import com.mchange.v2.c3p0.ComboPooledDataSource;
import com.mchange.v2.c3p0.DataSources;
import com.cyvira.dbconnpool.exception.C3P0Exception;
import com.cyvira.dbconnpool.exception.CrytoException;
import com.cyvira.dbconnpool.exception.DBPwdResetException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.beans.PropertyVetoException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.logging.Logger;

import javax.sql.DataSource;

/**
 * C3P0 pooled data source that authenticates each connection it hands out.
 * This class establishes connection with database by creating datasource object. 
 * cleanup() destroys the underlying connection pool.
 */
public abstract class C3P0PostProcessingDataSource implements DataSource {
	
	private static final ILogger LOGGER = LoggerFactory.getLogger(C3P0PostProcessingDataSource.class);
	private static final String LOG_PREFIX = C3P0PostProcessingDataSource.class.getSimpleName() + " ";
	
	
	private DataSource comboPooledDataSource = null;

	//C3P0 connection pool configuration
	private static final int DEFAULT_MAX_POOL_SIZE = 10;
	private static final int MAX_IDLE_TIME = 3600;
	private static final int MAX_IDLE_TIME_EXCESS_CONN = 600;
	private static final int MAX_NUM_HELPER_THREADS = 10;
	/**
	 * In milliseconds (600 seconds), while MAX_IDLE_TIME and MAX_IDLE_TIME_EXCESS_CONN are in
	 * seconds.
	 */
	private static final int CHECKOUT_TIMEOUT = 600000;
	
	private static final String TEMPORARY_OPTION_CONN_AUTH= "SET TEMPORARY OPTION CONNECTION_AUTHENTICATION = 'company=ExampleCorp;application=CommonRepository;signature=<CONNECTION_AUTHENTICATION_SIGNATURE>'";
	private static final String USER_NAME = "NBWEBSVC";
	private static final String SYBASE_DRIVER = "com.sybase.jdbc4.jdbc.SybDriver";
	private static final String SYBASE_URL = "jdbc:sybase:Tds:%s:13785?ServiceName=%s";
	
	// Constructor using the default maximum pool size
	public C3P0PostProcessingDataSource(String dbName) throws C3P0Exception {
		this(dbName, DEFAULT_MAX_POOL_SIZE);
	}

	/**
	 * Initializes connection manger for database and creates the connection pool.
	 * Creates datasource object for corresponding to database. 
	 * @param dbName
	 * @throws C3P0Exception
	 */
	public C3P0PostProcessingDataSource(String dbName, int maxPoolSize) throws C3P0Exception{
		// Locks on the class rather than the instance, so pools for different databases are never
		// initialised at the same time.
		synchronized(C3P0PostProcessingDataSource.class) {
			if(LOGGER.isDebugEnabled())
				LOGGER.debug("Entering C3P0PostProcessingDataSource Constructor.");
			this.init(dbName, maxPoolSize);
		}
	}
	/**
	 * Initializes the connection manager for database and creates the connection pool
	 * @param dbName
	 */
	private void init(final String dbName, final int maxPoolSize) throws C3P0Exception {
		try {
			LOGGER.debug("Entering init method of C3P0PostProcessingDataSource. Creating C3P0PostProcessingDataSource for " + dbName);

			final ComboPooledDataSource pds = new ComboPooledDataSource();
	        pds.setUser(USER_NAME);		
	        
	        // The password bytes are decoded as UTF-8 before being passed to the pool; any
	        // DBPwdResetException or CrytoException raised here is turned into a C3P0Exception
	        // below.
	        String dbPwd = new String(DBInitConfig.getInstance().getDBPassword(), StandardCharsets.UTF_8);
	        pds.setPassword(dbPwd);
	        //Set the driver
	        pds.setDriverClass(SYBASE_DRIVER);
	        
	        /*
	         * When both the NBX and SYBASE_SERVER environment variables are set,
	         * connect to the Sybase host named by SYBASE_SERVER; otherwise use localhost.
	         */
	        String dbHost = "localhost";
	        String nbxEnabled = System.getenv("NBX");
			String sybaseServer = System.getenv("SYBASE_SERVER");
			// Both variables must be set for the remote host to be used; SYBASE_SERVER alone is
			// ignored.
			if (nbxEnabled != null && sybaseServer != null) {
				dbHost = sybaseServer;
			}
	        
	        // Example: host "localhost" and dbName "BMRDB" give
	        // jdbc:sybase:Tds:localhost:13785?ServiceName=BMRDB.
	        final String jdbcUrl = String.format(SYBASE_URL, dbHost, dbName);
	        pds.setJdbcUrl(jdbcUrl);
			pds.setMaxPoolSize(maxPoolSize);

			//Seconds a pooled connection may stay unused before it is discarded
			pds.setMaxIdleTime(MAX_IDLE_TIME);
			//Discards connections above the minimum pool size if idle for 'x' seconds 
			pds.setMaxIdleTimeExcessConnections(MAX_IDLE_TIME_EXCESS_CONN);
			// Helper threads run the pool's background work, such as acquiring and closing
			// connections.
			pds.setNumHelperThreads(MAX_NUM_HELPER_THREADS);
			//throws SQLException: An attempt by a client to checkout a Connection has timed out
			pds.setCheckoutTimeout(CHECKOUT_TIMEOUT);
			// Helper threads use the library's class loader and spawn with the library's
			// privileges, so they do not hold on to the caller's context class loader.
			pds.setContextClassLoaderSource("library");
			pds.setPrivilegeSpawnedThreads(true);
			
			this.comboPooledDataSource = pds;
			LOGGER.debug("C3P0PostProcessingDataSource created successfully for " + dbName);
		}catch(final DBPwdResetException e) {
			LOGGER.error("C3P0PostProcessingDataSource could not be created. " + e.getMessage());
			throw new C3P0Exception("C3P0 datasource not created. Exception : " + e.getMessage());
		}catch(final CrytoException e) {
			LOGGER.error("C3P0PostProcessingDataSource could not be created. " + e.getMessage());
			throw new C3P0Exception("C3P0 datasource not created. Exception : " + e.getMessage());
		}catch(final PropertyVetoException e) {
			LOGGER.error("C3P0PostProcessingDataSource could not be created. " + e.getMessage());
			throw new C3P0Exception("C3P0 datasource not created. Exception : " + e.getMessage());
		}
	}

	/**
	 * Does connection authentication
	 * @param connection
	 * @throws SQLException
	 */
	protected void postProcessConnection( Connection connection ) throws SQLException {
		// Runs on every checkout, including reused pooled connections, because the option is
		// TEMPORARY and belongs to the connection session.
		try (Statement statement = connection.createStatement()) {
			statement.executeUpdate(TEMPORARY_OPTION_CONN_AUTH);
		}
	}

	/**
	 * Authenticates a checked-out connection; if authentication fails, the connection is closed
	 * before the exception is rethrown.
	 */
	private Connection postProcessOrClose(Connection connection) throws SQLException {
		try {
			postProcessConnection(connection);
			return connection;
		} catch (SQLException ex) {
			try {
				connection.close();
			} catch (SQLException closeEx) {
				ex.addSuppressed(closeEx);
			}
			throw ex;
		}
	}

	@Override
	public PrintWriter getLogWriter() throws SQLException {
		return this.comboPooledDataSource.getLogWriter();
	}

	@Override
	public void setLogWriter(PrintWriter out) throws SQLException {
		this.comboPooledDataSource.setLogWriter(out);
	}

	@Override
	public void setLoginTimeout(int seconds) throws SQLException {
		this.comboPooledDataSource.setLoginTimeout(seconds);
	}

	@Override
	public int getLoginTimeout() throws SQLException {
		return this.comboPooledDataSource.getLoginTimeout();
	}

	@Override
	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		return this.comboPooledDataSource.getParentLogger();
	}

	@Override
	public <T> T unwrap(Class<T> iface) throws SQLException {
		return this.comboPooledDataSource.unwrap(iface);
	}

	@Override
	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		return this.comboPooledDataSource.isWrapperFor(iface);
	}
	
	/**
	 * Cleansup the existing connection pool of that database
	 */
	public void cleanup() {
		LOGGER.debug(LOG_PREFIX + "Cleaning up the C3P0 connection pool");
		synchronized(this) {
			try {
				// After this the instance cannot hand out connections; the field is cleared even
				// when destroy fails.
				DataSources.destroy(this.comboPooledDataSource);
			}catch(Exception e) {
				LOGGER.error(LOG_PREFIX + "Error while cleaning up the C3P0 connection pool..", e);
				// On failure the method returns at once and skips the wait below.
				return;
			}finally {
				this.comboPooledDataSource = null;
			}
		}
		
		//Sleep for sometime so that underlying threads 
		//are completed with its exiting
		try {
			// Gives the pool's helper threads about two seconds to finish exiting before the
			// caller continues.
			Thread.sleep(2000);
		} catch (InterruptedException e) {
			LOGGER.error("Interrupted!", e);
		    // Restore interrupted state...
		    Thread.currentThread().interrupt();
		}
		
	}

	@Override
	public Connection getConnection() throws SQLException {
		try {
			return postProcessOrClose(this.comboPooledDataSource.getConnection());
		} catch (SQLException ex) {
			LOGGER.error("Failed to connect. Exception:   error code: " + ex.getErrorCode() + " state: " +
					ex.getSQLState() + " message: " + ex.getMessage(), ex);
			throw ex;
		}
	}

	@Override
	public Connection getConnection(String username, String password) throws SQLException {
		try {
			// These credentials replace the fixed user and password configured in init for this
			// request.
			return postProcessOrClose(this.comboPooledDataSource.getConnection(username, password));
		}catch(SQLException ex) {
			StringBuilder errorString = new StringBuilder("Failed to connect [username: ");
			errorString.append(username).append("].").append(" Exception: ")
		    .append(" error code: ").append(ex.getErrorCode()).append(" state: ").append(ex.getSQLState())
		    .append(" message: ").append(ex.getMessage());
			LOGGER.error(errorString.toString(), ex);
			throw ex;
		}
	}

}
