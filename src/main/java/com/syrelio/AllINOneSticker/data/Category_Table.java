/*
 * DBFlow model adapter that maps Category objects to rows of the Category table and back. Static
 * Property objects name each column for query building, and getProperty resolves a column name to
 * one of them. The bind methods copy model fields into ContentValues or into positional statement
 * parameters, and their order must match the SQL strings returned further down. loadFromCursor
 * reads a row back into a model. The integer id is the autoincrement primary key: each update,
 * delete and existence check is keyed on it, and the saver writes a newly assigned id back into
 * the model.
 */
package com.syrelio.AllINOneSticker.data;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.saveable.AutoIncrementModelSaver;
import com.raizlabs.android.dbflow.sql.saveable.ModelSaver;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class Category_Table extends ModelAdapter<Category> {
	/**
	 * Primary Key
	 */
	public static final Property<Integer> id = new Property<>(Category.class, "id");

	public static final Property<String> identifier = new Property<>(Category.class, "identifier");

	public static final Property<String> filename = new Property<>(Category.class, "filename");

	public static final Property<String> filePath = new Property<>(Category.class, "filePath");

	public static final Property<Integer> type = new Property<>(Category.class, "type");

	public static final Property<Integer> sticker_type = new Property<>(Category.class, "sticker_type");

	public static final Property<String> license_agreement_website = new Property<>(Category.class, "license_agreement_website");

	public static final Property<String> privacy_policy_website = new Property<>(Category.class, "privacy_policy_website");

	public static final Property<String> publisher = new Property<>(Category.class, "publisher");

	public static final Property<String> name = new Property<>(Category.class, "name");

	public static final Property<String> cat_name = new Property<>(Category.class, "cat_name");

	public static final Property<String> publisher_email = new Property<>(Category.class, "publisher_email");

	public static final Property<String> publisher_website = new Property<>(Category.class, "publisher_website");

	/**
	 * Listed in the same column order as the creation query; getAllColumnProperties returns this
	 * one shared array rather than a new one per call.
	 */
	public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id, identifier, filename, filePath, type, sticker_type, license_agreement_website, privacy_policy_website, publisher, name, cat_name, publisher_email, publisher_website};

	public Category_Table(DatabaseDefinition databaseDefinition) {
		super(databaseDefinition);
	}

	@Override
	public final Class<Category> getModelClass() {
		return Category.class;
	}

	@Override
	public final Category newInstance() {
		return new Category();
	}

	@Override
	public final Property getProperty(String name) {
		// quoteIfNeeded wraps a bare name in backticks, so both "name" and "`name`" reach the same
		// case; any other name, including a column of another table, throws.
		String columnName = QueryBuilder.quoteIfNeeded(name);
		switch (columnName) {
			case "`id`": {
				return id;
			}
			case "`identifier`": {
				return identifier;
			}
			case "`filename`": {
				return filename;
			}
			case "`filePath`": {
				return filePath;
			}
			case "`type`": {
				return type;
			}
			case "`sticker_type`": {
				return sticker_type;
			}
			case "`license_agreement_website`": {
				return license_agreement_website;
			}
			case "`privacy_policy_website`": {
				return privacy_policy_website;
			}
			case "`publisher`": {
				return publisher;
			}
			case "`name`": {
				// Qualified with the class because the method parameter called name shadows the
				// static column property.
				return Category_Table.name;
			}
			case "`cat_name`": {
				return cat_name;
			}
			case "`publisher_email`": {
				return publisher_email;
			}
			case "`publisher_website`": {
				return publisher_website;
			}
			default: {
				throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
			}
		}
	}

	@Override
	public final void updateAutoIncrement(Category model, Number id) {
		// Stores the row id the database assigned after an insert; intValue truncates a long id
		// larger than Integer.MAX_VALUE.
		model.id = id.intValue();
	}

	@Override
	public final Number getAutoIncrementingId(Category model) {
		return model.id;
	}

	@Override
	public final String getAutoIncrementingColumnName() {
		return "id";
	}

	@Override
	public final ModelSaver<Category> createSingleModelSaver() {
		// The autoincrement saver uses the id accessors above to read the model's id and to write
		// the generated one back.
		return new AutoIncrementModelSaver<Category>();
	}

	@Override
	public final IProperty[] getAllColumnProperties() {
		return ALL_COLUMN_PROPERTIES;
	}

	@Override
	public final void bindToInsertValues(ContentValues values, Category model) {
		// Omits id so SQLite assigns it; keys carry backticks to match the quoted column names.
		values.put("`identifier`", model.identifier);
		values.put("`filename`", model.filename);
		values.put("`filePath`", model.filePath);
		values.put("`type`", model.type);
		values.put("`sticker_type`", model.sticker_type);
		values.put("`license_agreement_website`", model.license_agreement_website);
		values.put("`privacy_policy_website`", model.privacy_policy_website);
		values.put("`publisher`", model.publisher);
		values.put("`name`", model.name);
		values.put("`cat_name`", model.cat_name);
		values.put("`publisher_email`", model.publisher_email);
		values.put("`publisher_website`", model.publisher_website);
	}

	@Override
	public final void bindToContentValues(ContentValues values, Category model) {
		// Adds id ahead of the other columns for writes that must carry the existing key.
		values.put("`id`", model.id);
		bindToInsertValues(values, model);
	}

	@Override
	public final void bindToInsertStatement(DatabaseStatement statement, Category model, int start) {
		// Positions are 1-based and shifted by start: with start 0 the twelve values fill the
		// twelve placeholders of getInsertStatementQuery, and with start 1 they fill positions 2
		// to 13 of getCompiledStatementQuery after id. Reordering any line here must be mirrored
		// in both SQL strings.
		statement.bindStringOrNull(1 + start, model.identifier);
		statement.bindStringOrNull(2 + start, model.filename);
		statement.bindStringOrNull(3 + start, model.filePath);
		statement.bindLong(4 + start, model.type);
		statement.bindLong(5 + start, model.sticker_type);
		statement.bindStringOrNull(6 + start, model.license_agreement_website);
		statement.bindStringOrNull(7 + start, model.privacy_policy_website);
		statement.bindStringOrNull(8 + start, model.publisher);
		statement.bindStringOrNull(9 + start, model.name);
		statement.bindStringOrNull(10 + start, model.cat_name);
		statement.bindStringOrNull(11 + start, model.publisher_email);
		statement.bindStringOrNull(12 + start, model.publisher_website);
	}

	@Override
	public final void bindToStatement(DatabaseStatement statement, Category model) {
		// id takes position 1, so the shared insert binder is called with start 1 to push every
		// other column one slot to the right.
		statement.bindLong(1, model.id);
		bindToInsertStatement(statement, model, 1);
	}

	@Override
	public final void bindToUpdateStatement(DatabaseStatement statement, Category model) {
		// Thirteen SET placeholders plus the WHERE id at position 14; id is bound at both ends, so
		// the row is rewritten in place under its current key.
		statement.bindLong(1, model.id);
		statement.bindStringOrNull(2, model.identifier);
		statement.bindStringOrNull(3, model.filename);
		statement.bindStringOrNull(4, model.filePath);
		statement.bindLong(5, model.type);
		statement.bindLong(6, model.sticker_type);
		statement.bindStringOrNull(7, model.license_agreement_website);
		statement.bindStringOrNull(8, model.privacy_policy_website);
		statement.bindStringOrNull(9, model.publisher);
		statement.bindStringOrNull(10, model.name);
		statement.bindStringOrNull(11, model.cat_name);
		statement.bindStringOrNull(12, model.publisher_email);
		statement.bindStringOrNull(13, model.publisher_website);
		statement.bindLong(14, model.id);
	}

	@Override
	public final void bindToDeleteStatement(DatabaseStatement statement, Category model) {
		// id fills the only placeholder of the delete query.
		statement.bindLong(1, model.id);
	}

	@Override
	public final void loadFromCursor(FlowCursor cursor, Category model) {
		// Columns are read by name, so their order in the cursor does not matter; a column absent
		// from the projection or holding NULL leaves the cursor's default value.
		model.id = cursor.getIntOrDefault("id");
		model.identifier = cursor.getStringOrDefault("identifier");
		model.filename = cursor.getStringOrDefault("filename");
		model.filePath = cursor.getStringOrDefault("filePath");
		model.type = cursor.getIntOrDefault("type");
		model.sticker_type = cursor.getIntOrDefault("sticker_type");
		model.license_agreement_website = cursor.getStringOrDefault("license_agreement_website");
		model.privacy_policy_website = cursor.getStringOrDefault("privacy_policy_website");
		model.publisher = cursor.getStringOrDefault("publisher");
		model.name = cursor.getStringOrDefault("name");
		model.cat_name = cursor.getStringOrDefault("cat_name");
		model.publisher_email = cursor.getStringOrDefault("publisher_email");
		model.publisher_website = cursor.getStringOrDefault("publisher_website");
	}

	@Override
	public final boolean exists(Category model, DatabaseWrapper wrapper) {
		// An id of 0 or below means the model was never saved, so the count query is skipped and
		// false is returned; otherwise one COUNT query filtered on id decides.
		return model.id > 0 && SQLite.selectCountOf().from(Category.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
	}

	@Override
	public final OperatorGroup getPrimaryConditionClause(Category model) {
		OperatorGroup clause = OperatorGroup.clause();
		// The primary key alone identifies a row, so the clause holds a single condition.
		clause.and(id.eq(model.id));
		return clause;
	}

	@Override
	public final String getCreationQuery() {
		// AUTOINCREMENT keeps SQLite from reusing ids of deleted rows; IF NOT EXISTS makes
		// repeated runs harmless.
		return "CREATE TABLE IF NOT EXISTS `Category`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `identifier` TEXT, `filename` TEXT, `filePath` TEXT, `type` INTEGER, `sticker_type` INTEGER, `license_agreement_website` TEXT, `privacy_policy_website` TEXT, `publisher` TEXT, `name` TEXT, `cat_name` TEXT, `publisher_email` TEXT, `publisher_website` TEXT)";
	}

	@Override
	public final String getInsertStatementQuery() {
		// Leaves id out so the database generates it; the twelve placeholders match
		// bindToInsertStatement with start 0.
		return "INSERT INTO `Category`(`identifier`,`filename`,`filePath`,`type`,`sticker_type`,`license_agreement_website`,`privacy_policy_website`,`publisher`,`name`,`cat_name`,`publisher_email`,`publisher_website`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
	}

	@Override
	public final String getCompiledStatementQuery() {
		// Same insert with id as the first column, paired with bindToStatement.
		return "INSERT INTO `Category`(`id`,`identifier`,`filename`,`filePath`,`type`,`sticker_type`,`license_agreement_website`,`privacy_policy_website`,`publisher`,`name`,`cat_name`,`publisher_email`,`publisher_website`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
	}

	@Override
	public final String getUpdateStatementQuery() {
		return "UPDATE `Category` SET `id`=?,`identifier`=?,`filename`=?,`filePath`=?,`type`=?,`sticker_type`=?,`license_agreement_website`=?,`privacy_policy_website`=?,`publisher`=?,`name`=?,`cat_name`=?,`publisher_email`=?,`publisher_website`=? WHERE `id`=?";
	}

	@Override
	public final String getDeleteStatementQuery() {
		return "DELETE FROM `Category` WHERE `id`=?";
	}

	@Override
	public final String getTableName() {
		// Returned already quoted in backticks for use in generated SQL.
		return "`Category`";
	}
}
