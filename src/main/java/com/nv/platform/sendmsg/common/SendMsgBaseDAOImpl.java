/*
 * Reads and writes pending_message_tbl rows through JDBC. setCompanyType must run first, because
 * every other method uses the DataSource it stores. Each call opens its own connection and
 * statement in try-with-resources and wraps any SQLException in PersistenceException. The id and
 * count queries filter on communication type, status and the application_specifier column, which
 * is called context here. saveMsg and updateMsg share one parameter order through setColumns.
 */
package com.nv.platform.sendmsg.common;

import com.nv.platform.base.dao.PersistenceException;
import com.nv.platform.sendmsg.PendingMsgPojo;
import com.nv.platform.sendmsg.SendMsgStatus;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

/**
 * JDBC storage of pending_message_tbl (src/main/resources/pending_message_tbl.sql) in the data
 * source bound under the JNDI name given to setCompanyType.
 */
public class SendMsgBaseDAOImpl implements SendMsgBaseDAO {
	/**
	 * This order fixes parameter indexes 1 to 8 in setColumns and the INSERT. updateMsg's SET list
	 * repeats it by hand, so a column change must touch all three.
	 */
	private static final String COLUMNS = "content, communication_type, error_code, attempts_made, status, cluster_id, last_attempt_on, application_specifier";
	/**
	 * Shared tail of the id and count queries. byStatus binds its three parameters in this order:
	 * type, status, context.
	 */
	private static final String BY_STATUS = " FROM pending_message_tbl WHERE communication_type = ? AND status = ? AND application_specifier = ?";

	private DataSource dataSource;

	@Override
	public void setCompanyType(String companyType, String jndiName) {
		try {
			// Each call replaces the data source for every operation that follows.
			dataSource = (DataSource) new InitialContext().lookup(jndiName);
		} catch (NamingException e) {
			// A missing binding surfaces as an unchecked exception, not as a PersistenceException,
			// so callers that catch only PersistenceException will not stop it.
			throw new IllegalStateException("No data source bound under " + jndiName, e);
		}
	}

	@Override
	public List<Integer> getInqueueMsg(String communicationType, String context) throws PersistenceException {
		// A max rows value of 0 means no limit in JDBC, so every INQUEUE row of this type and
		// context is returned.
		return getIds(communicationType, SendMsgStatus.INQUEUE, context, 0);
	}

	@Override
	public List<Integer> getNewMsg(String communicationType, String count, String context) throws PersistenceException {
		// count is parsed as a decimal int, so a non-numeric string throws NumberFormatException
		// before any query runs. For example, "5" returns at most the five lowest NEW ids.
		return getIds(communicationType, SendMsgStatus.NEW, context, Integer.parseInt(count));
	}

	private List<Integer> getIds(String communicationType, SendMsgStatus status, String context, int maxRows) throws PersistenceException {
		try (Connection con = dataSource.getConnection();
				PreparedStatement ps = byStatus(con, "SELECT id" + BY_STATUS + " ORDER BY id", communicationType, status, context)) {
			// The limit applies to the ordered result, so the lowest ids are the ones kept.
			ps.setMaxRows(maxRows);
			List<Integer> ids = new ArrayList<>();
			try (ResultSet rs = ps.executeQuery()) {
				while (rs.next()) {
					// Ids arrive in ascending order because of ORDER BY id. No match gives an
					// empty list, never null.
					ids.add(rs.getInt(1));
				}
			}
			return ids;
		} catch (SQLException e) {
			throw new PersistenceException("Error while reading pending messages", e);
		}
	}

	private PreparedStatement byStatus(Connection con, String sql, String communicationType, SendMsgStatus status, String context) throws SQLException {
		PreparedStatement ps = con.prepareStatement(sql);
		ps.setString(1, communicationType);
		// The status text must match what is written to the status column; the tests seed "NEW"
		// and "INQUEUE" rows and find them through these queries.
		ps.setString(2, status.toString());
		ps.setString(3, context);
		return ps;
	}

	@Override
	public Long getNewMsgCount(String communicationType, String context) throws PersistenceException {
		try (Connection con = dataSource.getConnection();
				PreparedStatement ps = byStatus(con, "SELECT COUNT(*)" + BY_STATUS, communicationType, SendMsgStatus.NEW, context)) {
			try (ResultSet rs = ps.executeQuery()) {
				// COUNT(*) always yields exactly one row, so the result of next() needs no check.
				// For example, two NEW rows give 2.
				rs.next();
				return rs.getLong(1);
			}
		} catch (SQLException e) {
			throw new PersistenceException("Error while counting new messages", e);
		}
	}

	@Override
	public void saveMsg(PendingMsgPojo pendingMsg) throws PersistenceException {
		try (Connection con = dataSource.getConnection(); PreparedStatement ps = con.prepareStatement(
				"INSERT INTO pending_message_tbl (" + COLUMNS + ") VALUES (?, ?, ?, ?, ?, ?, ?, ?)", Statement.RETURN_GENERATED_KEYS)) {
			// Fills parameters 1 to 8 in COLUMNS order.
			setColumns(ps, pendingMsg);
			ps.executeUpdate();
			try (ResultSet rs = ps.getGeneratedKeys()) {
				// Reads the first generated key and stores it on the pojo, so the caller learns
				// the new row's id.
				rs.next();
				pendingMsg.setId(rs.getInt(1));
			}
		} catch (SQLException e) {
			throw new PersistenceException("Error while saving pending message", e);
		}
	}

	@Override
	public void updateMsg(PendingMsgPojo pendingMsg) throws PersistenceException {
		try (Connection con = dataSource.getConnection(); PreparedStatement ps = con.prepareStatement(
				"UPDATE pending_message_tbl SET content = ?, communication_type = ?, error_code = ?, attempts_made = ?, status = ?, "
				+ "cluster_id = ?, last_attempt_on = ?, application_specifier = ? WHERE id = ?")) {
			setColumns(ps, pendingMsg);
			// Parameter 9 is the WHERE id. An id with no row updates nothing and raises no error.
			ps.setInt(9, pendingMsg.getId());
			ps.executeUpdate();
		} catch (SQLException e) {
			throw new PersistenceException("Error while updating pending message", e);
		}
	}

	private void setColumns(PreparedStatement ps, PendingMsgPojo pojo) throws SQLException {
		ps.setString(1, pojo.getContent());
		ps.setString(2, pojo.getCommunicationType());
		ps.setString(3, pojo.getErrorCode());
		// setObject with Types.INTEGER lets a null value be written as SQL NULL.
		ps.setObject(4, pojo.getAttemptsMade(), Types.INTEGER);
		ps.setString(5, pojo.getStatus());
		ps.setObject(6, pojo.getClusterId(), Types.INTEGER);
		// Converts the Date to a Timestamp and keeps its milliseconds. A null date stays NULL.
		ps.setTimestamp(7, pojo.getLastAttemptOn() == null ? null : new Timestamp(pojo.getLastAttemptOn().getTime()));
		ps.setString(8, pojo.getApplicationSpecifier());
	}

	@Override
	public void deleteMsg(PendingMsgPojo pendingMsg) throws PersistenceException {
		try (Connection con = dataSource.getConnection(); PreparedStatement ps = con.prepareStatement(
				"DELETE FROM pending_message_tbl WHERE id = ?")) {
			// Deletes by id only. Deleting a row that is already gone changes nothing and raises
			// no error.
			ps.setInt(1, pendingMsg.getId());
			ps.executeUpdate();
		} catch (SQLException e) {
			throw new PersistenceException("Error while deleting pending message", e);
		}
	}

	@Override
	public PendingMsgPojo getPendingMsgTblById(int id) throws PersistenceException {
		try (Connection con = dataSource.getConnection(); PreparedStatement ps = con.prepareStatement(
				"SELECT id, " + COLUMNS + " FROM pending_message_tbl WHERE id = ?")) {
			ps.setInt(1, id);
			try (ResultSet rs = ps.executeQuery()) {
				// An unknown id returns null rather than throwing; the tests rely on this to check
				// that a sent row was removed.
				if (!rs.next()) {
					return null;
				}
				// The Integer casts keep NULL columns as null, where getInt would return 0.
				PendingMsgPojo pojo = new PendingMsgPojo(rs.getString("content"), rs.getString("communication_type"),
						rs.getString("error_code"), (Integer) rs.getObject("attempts_made"), rs.getString("status"),
						(Integer) rs.getObject("cluster_id"), rs.getTimestamp("last_attempt_on"),
						rs.getString("application_specifier"));
				// The id is not a constructor argument, so it is set afterwards.
				pojo.setId(rs.getInt("id"));
				return pojo;
			}
		} catch (SQLException e) {
			throw new PersistenceException("Error while reading pending message", e);
		}
	}
}
