/*
 * Provides thin JDBC helpers. executeQuery and executeUpdate both build a PreparedStatement
 * through prepare, bind the varargs in order and close the statement before returning, while the
 * connection stays open for the caller. Any SQLException becomes a BtgSetRuntimerException whose
 * message ends with ", sql:" and the statement. closeConnection discards uncommitted work before
 * closing.
 */
package cn.syberia.btg.set.util;

import cn.syberia.btg.set.exception.BtgSetRuntimerException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 数据库工具：参数以绑定方式传入，SQL异常转为 {@link BtgSetRuntimerException}
 */
public class DbUtil {

    /**
     * 查询，每行一个以列标签为键的Map
     */
    public static List<Map<String, Object>> executeQuery(Connection conn, String sql, Object... params) {
        List<Map<String, Object>> rows = new ArrayList<>();
        // try-with-resources closes the result set and then the statement, even when reading a row
        // throws.
        try (PreparedStatement ps = prepare(conn, sql, params); ResultSet rs = ps.executeQuery()) {
            ResultSetMetaData meta = rs.getMetaData();
            while (rs.next()) {
                // LinkedHashMap keeps the select order. Keys are column labels, so aliases become
                // keys, and a repeated label overwrites the earlier column.
                Map<String, Object> row = new LinkedHashMap<>();
                for (int i = 1; i <= meta.getColumnCount(); i++) {
                    row.put(meta.getColumnLabel(i), rs.getObject(i));
                }
                rows.add(row);
            }
        } catch (SQLException e) {
            throw new BtgSetRuntimerException(e.getMessage() + ", sql:" + sql, e);
        }
        return rows;
    }

    /**
     * 更新，返回影响行数
     */
    public static int executeUpdate(Connection conn, String sql, Object... params) {
        try (PreparedStatement ps = prepare(conn, sql, params)) {
            return ps.executeUpdate();
        } catch (SQLException e) {
            throw new BtgSetRuntimerException(e.getMessage() + ", sql:" + sql, e);
        }
    }

    private static PreparedStatement prepare(Connection conn, String sql, Object... params) throws SQLException {
        PreparedStatement ps = conn.prepareStatement(sql);
        for (int i = 0; i < params.length; i++) {
            // JDBC parameters count from 1, so params[0] binds the first ?.
            ps.setObject(i + 1, params[i]);
        }
        return ps;
    }

    /**
     * 关闭连接；未提交的事务先回滚，已关闭的连接不再处理
     */
    public static void closeConnection(Connection conn) {
        try {
            // A null or already closed connection is left alone.
            if (conn != null && !conn.isClosed()) {
                // In manual-commit mode anything not yet committed is rolled back, so callers must
                // commit before closing. Auto-commit connections are closed directly.
                if (!conn.getAutoCommit()) {
                    conn.rollback();
                }
                conn.close();
            }
        } catch (SQLException e) {
            throw new BtgSetRuntimerException(e.getMessage(), e);
        }
    }
}
