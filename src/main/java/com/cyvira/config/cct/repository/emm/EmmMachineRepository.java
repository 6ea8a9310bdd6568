package com.cyvira.config.cct.repository.emm;

import com.cyvira.config.cct.model.EmmMachineInfo;

import java.util.List;

import javax.sql.DataSource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Primary;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

/**
 * EmmMachineRepository Repository. Used to get the entries from EMM_Machine table for validations.
 */
@Primary
@Repository
public class EmmMachineRepository {

	private JdbcTemplate jdbcTemplate;

	@Autowired
	public void setDataSource(DataSource dataSource) {
		this.jdbcTemplate = new JdbcTemplate(dataSource);
	}

	/**
	 * Returns EMM_Machine records matching the MachinePrimaryName, ignoring case
	 * 
	 * @param machinePrimaryName
	 * @return
	 */
	public List<EmmMachineInfo> getEmmMachineByMachinePrimaryName(String machinePrimaryName) {
		// Both sides are upper-cased so the match ignores case; a null name throws
		// NullPointerException before the query runs.
		String sql = "SELECT * FROM EMM_MAIN.EMM_Machine WHERE UPPER(MachinePrimaryName) = ?0";
		// Each row is mapped by column name onto EmmMachineInfo setters; columns without a
		// matching property are ignored, and no match gives an empty list.
		List<EmmMachineInfo> machines = jdbcTemplate.query(sql, new Object[] { machinePrimaryName.toUpperCase() },
				new BeanPropertyRowMapper<EmmMachineInfo>(EmmMachineInfo.class));
		return machines;
	}

	/**
	 * Returns EMM_Machine records matching the FQMachineName, ignoring case
	 * 
	 * @param fqMachineName
	 * @return
	 */
	public List<EmmMachineInfo> getEmmMachineByFqMachineName(String fqMachineName) {
		// Same case-insensitive matching as the primary-name lookup, applied to the fully
		// qualified name; null input throws before querying.
		String sql = "SELECT * FROM EMM_MAIN.EMM_Machine WHERE UPPER(FQMachineName) = ?0";
		List<EmmMachineInfo> machines = jdbcTemplate.query(sql, new Object[] { fqMachineName.toUpperCase() },
				new BeanPropertyRowMapper<EmmMachineInfo>(EmmMachineInfo.class));
		return machines;
	}
}
