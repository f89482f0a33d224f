/*
 * Parses and holds a LOADFOLDER command. The parsing constructor reads an optional INTO target
 * table and an optional WITH list of name = expression options into withOptions. A Projection
 * option is parsed into a column list, and setProjection keeps withOptions in step by replacing
 * the Projection option with a string literal formatted from those columns. clone builds an empty
 * node and fills it through copyFrom, which clones each of the three lists.
 */
package MeldaRex;

public class LoadFolderNode
  extends QueryNode
{
  private ColumnList<QueryOption> withOptions = new ColumnList();

  private ColumnList<Column> projection = new ColumnList();

  private ColumnList<ColumnMapping> columnMappings = new ColumnList();

  public LoadFolderNode(QueryContext userQueryContext) {
    super(userQueryContext);
  }

  public LoadFolderNode(TableNameInput parser, QueryContext userQueryContext) throws Exception {
    super(userQueryContext);

    // The first token is consumed without any check before INTO is looked for.
    parser.next();
    if (parser.next().is("INTO")) {
      this.target = TableNameParser.parseTable(parser, userQueryContext);
      this.targetName = this.target.getTableName();
    }

    // The token tested here is consumed whether or not it is WITH.
    if (parser.next().is("WITH")) {
      parseOptions(this.withOptions, parser);
    }
  }

  private void parseOptions(ColumnList<QueryOption> options, TableNameInput parser) throws Exception {
    // Each pass reads one name = expression pair; the loop ends when the next token, read by peek
    // without consuming it, is not a comma.
    while (true) {
      Token optionName = parser.next();
      parser.expect("=");
      Expression value = TableNameParser.parseExpression(parser, this);
      // OnModified must evaluate to exactly APPEND or UPSERT, compared case-sensitively; any other
      // value stops parsing with a parser error.
      if (optionName.text.equals("OnModified")) {
        String val = (String)value.evaluate().getValue();
        if (!val.equals("APPEND") && !val.equals("UPSERT")) {
          throw parser.error("Wrong value for OnModified: '" + val + "'. Allowed values are " + "UPSERT" + " and " + "APPEND");
        }
      }

      QueryOption option = new QueryOption(optionName.text, value);
      options.add(option);
      // The raw option was added just above, so setProjection finds a Projection option and
      // replaces it with the formatted one.
      if (optionName.text.equals("Projection")) {
        ColumnList<Column> projection = parseProjection((String)value.evaluate().getValue());
        setProjection(projection);
      }
      // These options are rejected with an error even though they have already been appended to
      // the list.
      if (optionName.text.equals("OnSuccess") || optionName.text.equals("OnError") || optionName.text.equals("OnSuccessFolder") || optionName.text.equals("OnErrorFolder"))
      {
        throw SqlErrors.create("Option " + optionName.text + " not supported yet.", "");
      }
      if (!parser.peek().is(",")) {
        break;
      }
      parser.next();
    }
  }

  /**
   * A null or empty list leaves no Projection option at all. Only the first option whose name
   * matches Projection, ignoring case, is removed.
   */
  public void setProjection(ColumnList<Column> projection) throws Exception {
    this.projection = projection;

    for (int i = 0; i < this.withOptions.size(); i++) {
      QueryOption option = this.withOptions.get(i);
      if (StringUtil.equalsIgnoreCase(option.getName(), "Projection")) {
        this.withOptions.remove(option);
        break;
      }
    }
    if (projection != null && projection.size() > 0) {
      LiteralExpression literal = new LiteralExpression(LiteralType.STRING, SqlFormatter.getInstance().formatColumns(projection));

      QueryOption option = new QueryOption("Projection", literal);
      this.withOptions.add(option);
    }
  }

  /**
   * Reads triples of item, one skipped token and alias. For example, "a AS x, b AS y" gives
   * NamedColumn(a, x) and NamedColumn(b, y), since the middle token is skipped without a check.
   */
  private ColumnList<Column> parseProjection(String projection) throws Exception {
    TableNameInput parser = new TableNameInput(projection);
    ColumnList<Column> columns = new ColumnList();
    while (true) {
      Token item = parser.next();
      parser.next();
      Token projectionAlias = parser.next();
      NamedColumn namedColumn = new NamedColumn(item.text, projectionAlias.text);

      columns.add(namedColumn);
      if (!parser.peek().is(",")) {
        return columns;
      }
      parser.next();
    }
  }

  public ColumnList<QueryOption> getOptions() {
    return this.withOptions;
  }

  public String getCommandName() {
    return "LOADFOLDER";
  }

  @Override
  public void execute(QueryConnection connection) throws Exception {}

  @Override
  public Object clone() {
    // The null context is enough here because copyFrom fills in everything else from this node.
    LoadFolderNode newNode = new LoadFolderNode(null);
    newNode.copyFrom(this);
    return newNode;
  }

  @Override
  protected void copyFrom(QueryNode other) {
    super.copyFrom(other);
    LoadFolderNode otherNode = (LoadFolderNode)other;
    // Each list is replaced by its clone() and null stays null, so the copy does not share these
    // list objects with the original.
    this.columnMappings = (otherNode.columnMappings == null) ? null : (ColumnList<ColumnMapping>) otherNode.columnMappings.clone();
    this.projection = (otherNode.projection == null) ? null : (ColumnList<Column>) otherNode.projection.clone();
    this.withOptions = (otherNode.withOptions == null) ? null : (ColumnList<QueryOption>) otherNode.withOptions.clone();
  }
}
