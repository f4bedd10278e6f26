/*
 * Builds and runs MySQL statements over one JDBC connection by collecting clause fragments and
 * bind values in instance fields. A caller picks a table with selectTable or joinTables. It then
 * sets a select, insert, update or delete verb, adds any where, group and order pieces, and calls
 * access(). access() takes its SQL from getQueryString, binds valueParams before whereParams as
 * strings, and runs it. The access overloads that take raw SQL skip the builder but use the same
 * flags. Each select or write run through access resets the builder with clear, so one DB object
 * builds one statement at a time.
 */
package Core.Database;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DB extends Database{
  
  /**
   * Opened by init; every access overload prepares its statement on it, so init or the DB(true)
   * constructor must run first.
   */
  private Connection conn = null;
  private Boolean hasTableName = false;
  private String tableName = "";
  private Boolean hasSelectStatement = false;
  private Boolean hasInsertStatement = false;
  private String insertClause = "";
  private Boolean hasUpdateStatement = false;
  private Boolean hasDeleteStatement = false;
  private Boolean hasWhereClause = false;
  /**
   * 'WHERE 1' is true for every row, so a query with no conditions still ends in a valid WHERE;
   * the first condition replaces it with ' WHERE (...)'.
   */
  private String whereClause = "WHERE 1";
  private Boolean hasOrderClause = false;
  private String orderClause = "";
  private Boolean hasGroupClause = false;
  private Boolean hasJoinStatement = false;
  private String groupClause = "";
  /**
   * Holds the leading verb part (SELECT list, INSERT INTO, UPDATE ... SET or DELETE) that
   * getQueryString puts first.
   */
  private String query = "";
  /**
   * Bind values for SET or VALUES placeholders; they are bound before whereParams because those
   * placeholders come earlier in the assembled SQL.
   */
  private List<String> valueParams = new ArrayList<>();
  /**
   * Bind values for WHERE placeholders, kept in the same order the conditions were appended.
   */
  private List<String> whereParams = new ArrayList<>();
  
  public DB(){};
  /**
   * Closes the connection opened by init; no further statements can run until init is called
   * again.
   */
  public void close() throws SQLException{
    conn.close();
    System.out.println("Connection Closed");
  }
  /**
   * Passing true opens the connection at once through init, using the static settings from
   * Database.config.
   */
  public DB(boolean connect){
    this();
    if(connect){
      init();
    }
  }

  /**
   * Resets all statement-building state after a run, so the next statement starts from 'WHERE 1'
   * with no bound values; tableName, hasTableName and conn are kept.
   */
  private void clear(){
    hasSelectStatement = false;
    hasInsertStatement = false;
    insertClause = "";

    hasUpdateStatement = false;
    hasDeleteStatement = false;
    hasWhereClause = false;
    whereClause = "WHERE 1";

    hasGroupClause = false;
    groupClause = "";

    hasOrderClause = false;
    orderClause = "";

    hasJoinStatement = false;

    query = "";
    valueParams.clear();
    whereParams.clear();
  }
  /**
   * Loads the MySQL driver and connects to connectionUrl with the credentials from
   * Database.config. The extra URL options set the server timezone to UTC, turn off SSL and allow
   * public key retrieval. A failure is printed and swallowed, which leaves conn null.
   */
  public void init(){
    conn  = null;
    try{
      try { 
        Class.forName("com.mysql.cj.jdbc.Driver");  
      } 
      catch(Exception e) { 
        System.out.println("Error | Class.forName(\"com.mysql.cj.jdbc.Driver\")  "+e);
      }
      conn = DriverManager.getConnection(Database.connectionUrl+"?serverTimezone=UTC&useSSL=false&allowPublicKeyRetrieval=true", Database.username, Database.password);
    }
    catch (SQLException e) {
      System.out.println("here ree"+e); 
    }
  }

  /**
   * Runs caller-written SQL with positional string parameters, params[0] binding to the first '?'.
   * The statement is prepared from the original text. An uppercased copy with collapsed whitespace
   * is used only to check whether it begins with UPDATE, INSERT or DELETE.
   */
  public ResultSet access(String query, String[] params) throws SQLException{
    
    PreparedStatement preparedStatement = conn.prepareStatement(query);
    query = query.toUpperCase().replaceAll("\\s+", " ").trim();
    // All three write verbs are flagged through hasInsertStatement, which is enough to send them
    // down the executeUpdate path below.
    if(query.matches("UPDATE(.*)") || query.matches("INSERT(.*)") || query.matches("DELETE(.*)")){
      hasInsertStatement = true;
    }
    for(int i=0;i<params.length;i++){
      preparedStatement.setString(i + 1, params[i]);
    }
  
    System.out.println(preparedStatement);
    
    // Writes run with executeUpdate, close their statement and return null; anything else is run
    // as a query.
    if(hasInsertStatement || hasUpdateStatement || hasDeleteStatement){
      preparedStatement.executeUpdate();
      preparedStatement.close();
      clear();
      return null;
    }

      clear();
      // closeOnCompletion lets the statement close itself once the caller closes the returned
      // ResultSet, so the caller owns that cleanup.
      preparedStatement.closeOnCompletion();
      return preparedStatement.executeQuery(); 
    
    
  
  }

  /**
   * Same as the parameterised overload but binds nothing, so the SQL is run exactly as written.
   */
  public ResultSet access(String query) throws SQLException{
    
    PreparedStatement preparedStatement = conn.prepareStatement(query);
    query = query.toUpperCase().replaceAll("\\s+", " ").trim();
    if(query.matches("UPDATE(.*)") || query.matches("INSERT(.*)") || query.matches("DELETE(.*)")){
      hasInsertStatement = true;
    }
  
    
    if(hasInsertStatement || hasUpdateStatement || hasDeleteStatement){
      System.out.println(preparedStatement.toString());
      preparedStatement.executeUpdate();
      preparedStatement.close();
      clear();
      return null;
    }

      clear();
      preparedStatement.closeOnCompletion();
      return preparedStatement.executeQuery(); 
    
    
  
  }

  /**
   * Runs the statement built by the verb and where helpers. Bind indexes start at 1 and run
   * through valueParams, then whereParams. For example, an update of two columns with one where
   * condition binds indexes 1 and 2 to SET and 3 to WHERE.
   */
  public ResultSet access() throws SQLException{
    
    PreparedStatement preparedStatement = conn.prepareStatement(getQueryString());
    int index = 1;
    for(String v : valueParams){
      preparedStatement.setString(index++, v);
    }
    for(String v : whereParams){
      preparedStatement.setString(index++, v);
    }
    if(hasSelectStatement){
      clear();
      preparedStatement.closeOnCompletion();
      return preparedStatement.executeQuery(); 
    }
    else if(hasInsertStatement || hasUpdateStatement || hasDeleteStatement){
      preparedStatement.executeUpdate();
      preparedStatement.close();
      clear();
      return null;
    }
    
    // Reached only when no verb was set; nothing is executed and the builder state is left as it
    // was.
    return null;
  }
  
  /**
   * Assembles the SQL from the stored fragments, and the first matching case wins: insert, then
   * update, then ORDER BY, then GROUP BY, else a plain FROM/WHERE. For example, select {"name"} on
   * table t with where("age", "<= 5") gives SELECT `NAME` FROM <dbName>.t  WHERE (`AGE` <= ?).
   */
  public String getQueryString(){
    if(hasInsertStatement){
      return query + " "+tableName+" "+ insertClause;
    }
    else if(hasUpdateStatement){
      // The update verb already names its table inside query, so only the WHERE part is appended
      // here.
      return query +  " " + whereClause;
    }
    else if(hasOrderClause){
      // groupClause is empty when groupBy was not called, so this case also covers ORDER BY alone.
      return query + " FROM " + tableName + " " + whereClause+ " " +groupClause + " "+ orderClause ;
    }
    else if(hasGroupClause){
      return query + " FROM "+tableName+" "+whereClause+" "+ groupClause;
    }
    else{
      return query + " FROM "+tableName+" "+whereClause;
    }
  }
  /**
   * Qualifies the table with the configured database name, so "users" becomes <dbName>.users.
   */
  public void selectTable(String name){
    tableName = dbName + "." + name;
  }

  /**
   * Builds a comma join with one-letter aliases in order, so {"a", "b"} becomes <dbName>.a AS A,
   * <dbName>.b AS B. The column helpers later recognise these aliases as an uppercase letter
   * followed by a dot. Setting hasJoinStatement sends the where helpers to their join variants.
   */
  public void joinTables(String[] tables){
    hasJoinStatement = true;
    tableName = "";
    char alias = 'A';
    for(String table: tables){
      tableName += dbName + "." + table +" AS " + alias +", ";
      alias++;
    }
    // Strips the trailing separator left by the loop.
    tableName = tableName.replaceAll(", $","");
  }

  /**
   * Adds one join condition, joined to earlier ones by connector. A value like B.id is taken as a
   * column and written into the SQL in backticks. Any other value is quoted, checked for a leading
   * comparison operator, then moved into whereParams uppercased, with '?' in its place. For
   * example, key A.roll with value "<= 5" yields A.`ROLL` <= ? and binds 5.
   */
  public void whereOnJoin(String key, String value, String connector){
    String tempWhereStr = "";
    if(value.matches("(.*)[A-Z]\\.(.*)")){
      value = value.replace(".", ".`");
      value+="`";
    }
    else{
      value = "'"+value+"'";
    }
    if(key.matches("(.*)[A-Z]\\.(.*)")){
      key = key.replace(".", ".`").trim();
      key+="`";
    }
    else{
      key = "`"+key+"`";
    }
    
    if(value.contains("<= ")){
      value = value.replace("<= ","").trim();
      tempWhereStr += key.toUpperCase()+" <= "+value.toUpperCase();
    }
    else if(value.contains(">= ")){
      value = value.replace(">= ","").trim();
      tempWhereStr += key.toUpperCase()+" >= "+value.toUpperCase();
      System.out.println(tempWhereStr);
    }
    else if(value.contains("< ")){
      value = value.replace("< ","").trim();
      tempWhereStr += key.toUpperCase()+" < "+value.toUpperCase();
    }
    else if(value.contains("> ")){
      value = value.replace("> ","").trim();
      tempWhereStr += key.toUpperCase()+" > "+value.toUpperCase();
    }
    else{
      tempWhereStr += key.toUpperCase()+" = "+value.toUpperCase(); 
    }
    // Only quoted literals are bound; column references stay in the SQL text. Cutting at the last
    // occurrence of the literal replaces just the right-hand side.
    if(value.startsWith("'")){
      whereParams.add(value.substring(1, value.length() - 1).toUpperCase());
      tempWhereStr = tempWhereStr.substring(0, tempWhereStr.lastIndexOf(value.toUpperCase())) + "?";
    }
    
    // The first condition replaces the default 'WHERE 1'; later ones are appended with the
    // connector.
    if(hasWhereClause){
      whereClause += " "+connector+" ("+tempWhereStr+")";
    }
    else{
      whereClause = " WHERE (" + tempWhereStr +")";
      hasWhereClause = true;
    }
  }
  /**
   * Adds an AND condition on one column; on a join the call goes to whereOnJoin. A value
   * containing an operator and a space, such as ">= 10", selects that operator and the rest is
   * bound; anything else becomes an equality. Operators are tested longest first, so "<= 3" is not
   * read as "<".
   */
  public void where(String key, String value){
    if(hasJoinStatement){
      whereOnJoin(key, value, "AND");
      return;
    }

    String tempWhereStr = "";

    if(value.contains("<= ")){
      value = value.replace("<=","").trim();
      tempWhereStr += "`"+key.toUpperCase()+"` <= ?";
    }
    else if(value.contains(">= ")){
      value = value.replace(">=","").trim();
      tempWhereStr += "`"+key.toUpperCase()+"` >= ?";
    }
    else if(value.contains("< ")){
      value = value.replace("<","").trim();
      tempWhereStr += "`"+key.toUpperCase()+"` < ?";
    }
    else if(value.contains("> ")){
      value = value.replace(">","").trim();
      tempWhereStr += "`"+key.toUpperCase()+"` > ?";
    }
    else{
      tempWhereStr += "`"+key.toUpperCase()+"` = ?";
    }
    // Every form binds exactly one value, so whereParams stays in step with the '?' just added.
    whereParams.add(value);
    
    if(hasWhereClause){
      whereClause += " AND ("+tempWhereStr+")";
    }
    else{
      whereClause = " WHERE (" + tempWhereStr +")";
      hasWhereClause = true;
    }
  }

  /**
   * Joins all map entries with AND inside one parenthesised group.
   */
  public void where(Map<String,String> data){
    where(data,"AND");
  }

  /**
   * Same as where but joined to earlier conditions with OR; the first condition still opens the
   * WHERE clause.
   */
  public void or_where(String key, String value){
    if(hasJoinStatement){
      whereOnJoin(key, value, "OR");
      return;
    }

    String tempWhereStr = "";

    if(value.contains("<= ")){
      value = value.replace("<=","").trim();
      tempWhereStr += "`"+key.toUpperCase()+"` <= ?";
    }
    else if(value.contains(">= ")){
      value = value.replace(">=","").trim();
      tempWhereStr += "`"+key.toUpperCase()+"` >= ?";
    }
    else if(value.contains("< ")){
      value = value.replace("<","").trim();
      tempWhereStr += "`"+key.toUpperCase()+"` < ?";
    }
    else if(value.contains("> ")){
      value = value.replace(">","").trim();
      tempWhereStr += "`"+key.toUpperCase()+"` > ?";
    }
    else{
      tempWhereStr += "`"+key.toUpperCase()+"` = ?";
    }
    whereParams.add(value);
    
    if(hasWhereClause){
      whereClause += " OR ("+tempWhereStr+")";
    }
    else{
      whereClause = " WHERE (" + tempWhereStr +")";
      hasWhereClause = true;
    }
  }

  /**
   * Adds one parenthesised group with one condition per map entry, joined inside by separator and
   * to earlier conditions by AND. Placeholders and bind values are both added in the map's
   * iteration order, so they line up.
   */
  public void where(Map<String,String> data, String separator){
    String whereString = "";
    if(hasWhereClause){
      whereString = " AND (";
    }
    else{
      whereString = " WHERE (";
    }
    
    for (Map.Entry<String, String> d: data.entrySet()) {
        String value = d.getValue();
        
        if(value.contains("<= ")){
          value = value.replace("<=","").trim();
          whereString += "`"+d.getKey().toUpperCase()+"` <= ? "+separator.toUpperCase()+" ";
        }
        else if(value.contains(">= ")){
          value = value.replace(">=","").trim();
          whereString += "`"+d.getKey().toUpperCase()+"` >= ? "+separator.toUpperCase()+" ";
        }
        else if(value.contains("< ")){
          value = value.replace("<","").trim();
          whereString += "`"+d.getKey().toUpperCase()+"` < ? "+separator.toUpperCase()+" ";
        }
        else if(value.contains("> ")){
          value = value.replace(">","").trim();
          whereString += "`"+d.getKey().toUpperCase()+"` > ? "+separator.toUpperCase()+" ";
        }
        else{
          whereString += "`"+d.getKey().toUpperCase()+"` = ? "+separator.toUpperCase()+" ";
        }
        whereParams.add(value);
    }
    // Removes the separator that follows the last entry.
    whereString = whereString.replaceAll(" "+separator.toUpperCase()+" $", " ");
    if(hasWhereClause){
      whereClause += whereString+")";
    }
    else{
      whereClause = whereString+")";
      hasWhereClause = true;
    }
  }
  /**
   * Like the map form of where, but the group is joined to earlier conditions with OR.
   */
  public void or_where(Map<String,String> data, String separator){
    String whereString = "";
    if(hasWhereClause){
      whereString = " OR (";
    }
    else{
      whereString = " WHERE (";
    }
    
    for (Map.Entry<String, String> d: data.entrySet()) {
        String value = d.getValue();
        
        if(value.contains("<= ")){
          value = value.replace("<=","").trim();
          whereString += "`"+d.getKey().toUpperCase()+"` <= ? "+separator.toUpperCase()+" ";
        }
        else if(value.contains(">= ")){
          value = value.replace(">=","").trim();
          whereString += "`"+d.getKey().toUpperCase()+"` >= ? "+separator.toUpperCase()+" ";
        }
        else if(value.contains("< ")){
          value = value.replace("<","").trim();
          whereString += "`"+d.getKey().toUpperCase()+"` < ? "+separator.toUpperCase()+" ";
        }
        else if(value.contains("> ")){
          value = value.replace(">","").trim();
          whereString += "`"+d.getKey().toUpperCase()+"` > ? "+separator.toUpperCase()+" ";
        }
        else{
          whereString += "`"+d.getKey().toUpperCase()+"` = ? "+separator.toUpperCase()+" ";
        }
        whereParams.add(value);
    }
    whereString = whereString.replaceAll(" "+separator.toUpperCase()+" $", " ");
    if(hasWhereClause){
      whereClause += whereString+")";
    }
    else{
      whereClause = whereString+")";
      hasWhereClause = true;
    }
  }

  /**
   * Adds `KEY` LIKE ? with the value bound unchanged, so the caller supplies any % or _ wildcards;
   * on a join it uses the join variant with AND.
   */
  public void where_like(String key, String value){
    if(hasJoinStatement){
      or_where_like_onJoin(key, value, "AND");
      return;
    }
    whereParams.add(value);
    if(hasWhereClause){
      whereClause += " AND (`"+key.toUpperCase()+"` LIKE ?)";
    }
    else{
      whereClause = " WHERE (`"+key.toUpperCase()+"` LIKE ?)";
      hasWhereClause = true;
    }
  }

  /**
   * OR form of where_like.
   */
  public void or_where_like(String key, String value){
    if(hasJoinStatement){
      or_where_like_onJoin(key, value, "OR");
      return;
    }
    whereParams.add(value);
    if(hasWhereClause){
      whereClause += " OR (`"+key.toUpperCase()+"` LIKE ?)";
    }
    else{
      whereClause = " WHERE (`"+key.toUpperCase()+"` LIKE ?)";
      hasWhereClause = true;
    }
  }

  /**
   * Builds `KEY` IN (...) from the array. Alias-qualified entries such as B.id go into the SQL as
   * column references; the others become '?' and are bound in order. For example, {"1", "2"} gives
   * IN  (?, ?).
   */
  public void where_in(String key, String value[]){
    if(hasJoinStatement){
      where_in_onJoin(key, value, "AND");
      return;
    }
    String value_str = " (";
    
    for(String v: value){
      if(v.matches("[A-Z]\\.(.*)")){
        v = v.replace(".",".`");
        v+="`";
      }
      else{
        whereParams.add(v);
        v = "?";
      }
      
      value_str += v+", ";
    }
    // Turns the trailing ', ' into the closing parenthesis.
    value_str = value_str.replaceAll(", $", ")");
    
    if(hasWhereClause){
      whereClause += " AND (`"+key.toUpperCase()+"` IN "+value_str+")";
    }
    else{
      whereClause = " WHERE (`"+key.toUpperCase()+"` IN "+value_str+")";
      hasWhereClause = true;
    }
  }
  
  /**
   * OR form of where_in.
   */
  public void or_where_in(String key, String value[]){
    if(hasJoinStatement){
      where_in_onJoin(key, value, "OR");
      return;
    }
    String value_str = " (";
    
    for(String v: value){
      if(v.matches("[A-Z]\\.(.*)")){
        v = v.replace(".",".`");
        v+="`";
      }
      else{
        whereParams.add(v);
        v = "?";
      }
      
      value_str += v+", ";
    }
    value_str = value_str.replaceAll(", $", ")");
    
    if(hasWhereClause){
      whereClause += " OR (`"+key.toUpperCase()+"` IN "+value_str+")";
    }
    else{
      whereClause = " WHERE (`"+key.toUpperCase()+"` IN "+value_str+")";
      hasWhereClause = true;
    }
  }

  /**
   * Join form of the IN condition. The key may also be alias-qualified and is uppercased after
   * backticking, so A.id becomes A.`ID`.
   */
  public void where_in_onJoin(String key, String value[], String connector){
    
    if(key.matches("[A-Z]\\.(.*)")){
      key = key.replace(".",".`");
      key+="`";
    }
    else{
      key = "`"+key+"`";
    }
    String value_str = " (";
    
    for(String v: value){
      if(v.matches("[A-Z]\\.(.*)")){
        v = v.replace(".",".`");
        v+="`";
      }
      else{
        whereParams.add(v);
        v = "?";
      }
      
      value_str += v+", ";
    }
    value_str = value_str.replaceAll(", $", ")");
    
    if(hasWhereClause){
      whereClause += " "+connector+" ("+key.toUpperCase()+" IN "+value_str+")";
    }
    else{
      whereClause = " WHERE ("+key.toUpperCase()+" IN "+value_str+")";
      hasWhereClause = true;
    }
  }
  /**
   * Join form of LIKE, used by both where_like and or_where_like; connector decides AND or OR.
   */
  public void or_where_like_onJoin(String key, String value, String connector){
    
    
    if(key.matches("[A-Z]\\.(.*)")){
      key = key.replace(".",".`");
      key+="`";
    }
    else{
      key = "`"+key+"`";
    }
    
    if(value.matches("[A-Z]\\.(.*)")){
      value = value.replace(".",".`");
      value+="`";
    }
    else{
      whereParams.add(value);
      value = "?";
    }
    
    if(hasWhereClause){
      whereClause += " "+connector+" ("+key.toUpperCase()+" LIKE "+value+")";
    }
    else{
      whereClause = " WHERE ("+key.toUpperCase()+" LIKE "+value+")";
      hasWhereClause = true;
    }
  }
  /**
   * Replaces any earlier grouping with GROUP BY over the given columns, uppercased and backticked.
   * On a join, alias-qualified names keep the alias outside the backticks, so A.name becomes
   * A.`NAME`.
   */
  public void groupBy(String[] data){
    hasGroupClause = true;
    groupClause = "GROUP BY ";
    for(String p : data){
      if(hasJoinStatement){
        if(p.matches("[A-Z]\\.(.*)")){
            groupClause += p.replace(".",".`").toUpperCase()+"`, ";    
        }
        else{
            groupClause += "`"+p.toUpperCase()+"`, ";    
        }
      }
      else{
        groupClause += "`"+p.toUpperCase()+"`, ";
      }
    }
    // The trailing ', ' becomes a space before any ORDER BY that getQueryString appends.
    groupClause = groupClause.replaceAll(", $", " ");
  }
  
  /**
   * Same column handling as groupBy; no direction is written, so MySQL's default ascending order
   * applies.
   */
  public void orderBy(String[] data){
    hasOrderClause = true;
    orderClause = "ORDER BY ";
    for(String p : data){
      if(hasJoinStatement){
        if(p.matches("[A-Z]\\.(.*)")){
            orderClause += p.replace(".",".`").toUpperCase()+"`, ";    
        }
        else{
            orderClause += "`"+p.toUpperCase()+"`, ";    
        }
      }
      else{
        orderClause += "`"+p.toUpperCase()+"`, ";
      }
    }
    orderClause = orderClause.replaceAll(", $", " ");
  }

  /**
   * Sets the SELECT list and marks the statement as a query. A "*" entry is appended raw and ends
   * the loop, so any columns after it are ignored. For example, {"id", "name"} gives SELECT `ID`,
   * `NAME`.
   */
  public void select(String[] params){
    String qry = "SELECT ";
    for(String p : params){
      if("*".equals(p)){
        qry += p;
        break;
      }
      if(hasJoinStatement){
        if(p.matches("[A-Z]\\.(.*)")){
            qry += p.replace(".",".`").toUpperCase()+"`, ";    
        }
        else{
            qry += "`"+p.toUpperCase()+"`, ";    
        }
      }
      else{
        qry += "`"+p.toUpperCase()+"`, ";
      }
    }
    qry = qry.replaceAll(", $", "");
    query = qry;
    hasSelectStatement = true;
  }

  /**
   * Same as select but adds DISTINCT.
   */
  public void select_distinct(String[] params){
    String qry = "SELECT DISTINCT ";
    for(String p : params){
      if("*".equals(p)){
        qry += p;
        break;
      }
      if(hasJoinStatement){
        if(p.matches("[A-Z]\\.(.*)")){
            qry += p.replace(".",".`").toUpperCase()+"`, ";    
        }
        else{
            qry += "`"+p.toUpperCase()+"`, ";    
        }
      }
      else{
        qry += "`"+p.toUpperCase()+"`, ";
      }
      
    }
    qry = qry.replaceAll(", $", "");
    query = qry;
    hasSelectStatement = true;
  }
  
  /**
   * Shortcut that picks the table, then sets the column list.
   */
  public void select(String tablename, String[] params){
    selectTable(tablename);
    select(params);
  }

  /**
   * Produces a single column aliased COUNT. For "*" it counts the literal '', which is never NULL,
   * so every row is counted.
   */
  public void select_count(String column){
    String qry = "";
    if("*".equals(column)){
      qry = "SELECT COUNT('') AS 'COUNT'";
    }
    else{
      if(hasJoinStatement){
        if(column.matches("[A-Z]\\.(.*)")){
            qry += "SELECT COUNT("+column.replace(".",".`").toUpperCase()+"`) AS 'COUNT'";    
        }
        else{
            qry += "SELECT COUNT(`"+column.toUpperCase()+"`) AS 'COUNT'";    
        }
      }
      else{
        
        qry += "SELECT COUNT(`"+column.toUpperCase()+"`) AS 'COUNT'";
      }
      
    }
    query = qry;
    hasSelectStatement = true;
  }

  /**
   * MAX counterpart of select_count, aliased MAX.
   */
  public void select_max(String column){
    String qry = "";
    if("*".equals(column)){
      qry = "SELECT MAX('') AS 'MAX'";
    }
    else{
      if(hasJoinStatement){
        if(column.matches("[A-Z]\\.(.*)")){
            qry += "SELECT MAX("+column.replace(".",".`").toUpperCase()+"`) AS 'MAX'";    
        }
        else{
            qry += "SELECT MAX(`"+column.toUpperCase()+"`) AS 'MAX'";    
        }
      }
      else{
      qry += "SELECT MAX(`"+column.toUpperCase()+"`) AS 'MAX'";
      }
      
    }
    query = qry;
    hasSelectStatement = true;
  }

  /**
   * MIN counterpart of select_count, aliased MIN.
   */
  public void select_min(String column){
    String qry = "";
    if("*".equals(column)){
      qry = "SELECT MIN('') AS 'MIN'";
    }
    else{
      if (hasJoinStatement){
        if(column.matches("[A-Z]\\.(.*)")){
            qry += "SELECT MIN("+column.replace(".",".`").toUpperCase()+"`) AS 'MIN'";    
        }
        else{
            qry += "SELECT MIN(`"+column.toUpperCase()+"`) AS 'MIN'";    
        }
      }
      else{
        qry += "SELECT MIN(`"+column.toUpperCase()+"`) AS 'MIN'";
      }
      
    }
    query = qry;
    hasSelectStatement = true;
  }

  /**
   * Builds (`COL`, ...) VALUES (?, ...) from the map. Each value goes into valueParams in the same
   * iteration order as its column, so column and placeholder positions match. getQueryString puts
   * INSERT INTO and the current tableName in front of this clause.
   */
  public void insert(Map<String,String> data){
    query = "INSERT INTO";
    valueParams.clear();
    String qry = "(";
    String valuesString = " VALUES (";

    for (Map.Entry<String, String> d: data.entrySet()) {
        qry += "`"+d.getKey().toUpperCase()+"`, ";
        valuesString += "?, ";
        valueParams.add(d.getValue());
    }
    
    qry = qry.replaceAll(", $", ")");
    valuesString = valuesString.replaceAll(", $", "");
    valuesString += ")";
    qry += valuesString;
    insertClause = qry;
    hasInsertStatement = true;
  }
  /**
   * Selects the table first because the insert clause itself does not name it.
   */
  public void insert(String tablename, Map<String,String> params){
    selectTable(tablename);
    hasTableName = true;
    insert(params);
  }

  /**
   * Starts UPDATE `tablename` SET `COL` = ?, ... with values bound in map order. The table name is
   * used as given, without the database prefix that selectTable adds. WHERE conditions can be
   * added before access.
   */
  public void update(String tablename, Map<String,String> data){
    String qry = "UPDATE `"+tablename+"` SET ";
    valueParams.clear();
    
    for (Map.Entry<String, String> d: data.entrySet()) {
      qry += "`"+d.getKey().toUpperCase()+"` = ?, ";
      valueParams.add(d.getValue());
    }
    qry = qry.replaceAll(", $", "");
    query = qry;
    hasUpdateStatement = true;
  }

  /**
   * Marks a delete. getQueryString then yields DELETE FROM the selected table plus the WHERE
   * clause, which stays 'WHERE 1' if no condition was added.
   */
  public void delete(){
    hasDeleteStatement = true;
    query = "DELETE";
  }
}
