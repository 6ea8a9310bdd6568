package com.cyvira.h2;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import org.h2.jdbcx.JdbcConnectionPool;
import org.springframework.jdbc.datasource.DelegatingDataSource;

/**
 * A DataSource that hands out connections from H2's own connection pool, at most poolSize at a
 * time. The context (the store's file name) tags its log lines. close() disposes of the pool.
 */
public class H2JDBCConnectionPool extends DelegatingDataSource implements AutoCloseable {

  private static final ILogger LOGGER = LoggerFactory.getLogger(H2JDBCConnectionPool.class);

  private final JdbcConnectionPool pool;
  private final String context;

  public H2JDBCConnectionPool(
      String url, String userName, String password, String context, int poolSize) {
    this.context = context;
    this.pool = JdbcConnectionPool.create(url, userName, password);
    // Caps the connections out at once. A further getConnection waits for one to come back and
    // fails after the pool's timeout.
    this.pool.setMaxConnections(poolSize);
    // From here on every DataSource call of this class goes to the H2 pool.
    setTargetDataSource(pool);
  }

  @Override
  public void close() {
    LOGGER.info(context + "- Disposing H2JDBCConnPool (active connections- " + pool.getActiveConnections() + ")");
    // The active count is read before dispose, because dispose shuts the pool.
    pool.dispose();
  }
}
