/*
 * Reads EMM_Machine rows through a JdbcTemplate built from the injected DataSource, matching names
 * without regard to case and mapping each row onto EmmMachineEntity by property name.
 */
package com.cyvira.webapp.gateway.dao;

import com.cyvira.webapp.gateway.model.EmmMachineEntity;

import java.util.List;

import javax.sql.DataSource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Primary;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Primary
@Repository
public class EmmMachineDaoImpl implements EmmMachineDao
{
    private JdbcTemplate jdbcTemplate;
    @Autowired
    public void setDataSource(DataSource dataSource)
    {
        this.jdbcTemplate = new JdbcTemplate(dataSource);
    }
    @Override
    public List<EmmMachineEntity> getEmmMachineByMachinePrimaryName(String machinePrimaryName)
    {
        // Both the column and the argument are upper-cased, so host1 and HOST1 match the same row;
        // a null name throws NullPointerException before the query runs.
        String sql = "SELECT * FROM EMM_MAIN.EMM_Machine WHERE UPPER(MachinePrimaryName) = ?0";
        // Returns every matching row, or an empty list when none match.
        List<EmmMachineEntity> machines = jdbcTemplate.query(sql, new Object[] {
                machinePrimaryName.toUpperCase()}, new BeanPropertyRowMapper(EmmMachineEntity.class));

        return machines;
    }

    @Override
    public List<EmmMachineEntity> getEmmMachineByFqMachineName(String fqMachineName)
    {
        // Applies the same case-insensitive rule to the fully qualified name column.
        String sql = "SELECT * FROM EMM_MAIN.EMM_Machine WHERE UPPER(FQMachineName) = ?0";
        List<EmmMachineEntity> machines = jdbcTemplate.query(sql, new Object[] {
                fqMachineName.toUpperCase()}, new BeanPropertyRowMapper(EmmMachineEntity.class));

        return machines;
    }
}
