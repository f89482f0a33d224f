package MeldaRex;

/**
 * The SchemaInfo records read from an answer.
 */
class SchemaInfoList extends ItemList<SchemaInfo> {
    SchemaInfoList() {
        super(new SchemaInfo[0]);
    }
}
