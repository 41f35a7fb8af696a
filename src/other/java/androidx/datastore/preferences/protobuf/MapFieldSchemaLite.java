/*
 * Computes how many bytes a map field takes in the protobuf lite wire format, and merges one map
 * field into another. getSerializedSize walks every entry and sizes the key and the value
 * separately by switching on the field types in the entry metadata. It adds the tags for each
 * field and the outer tag for fieldNumber, then folds each entry into a running total. mergeFrom
 * copies the source entries into the target, making a mutable copy first when the target is
 * frozen. Both methods take Object parameters and cast them, so wrong argument types fail with
 * ClassCastException.
 */
package androidx.datastore.preferences.protobuf;

import ai.cyrelio.ad.utils.a$$ExternalSyntheticOutline0;

import com.adjust.sdk.sig.c$$ExternalSyntheticBUOutline0;

import java.util.Map;
import java.util.Set;

public final class MapFieldSchemaLite {
    /**
     * obj must be a MapFieldLite and obj2 the MapEntryLite whose metadata gives the key and value
     * types. Each key and value must be boxed as the Java type its case casts to, or the cast
     * throws.
     */
    public static int getSerializedSize(int fieldNumber, Object obj, Object obj2) {
        MapFieldLite mapFieldLite = (MapFieldLite) obj;
        MapEntryLite mapEntryLite = (MapEntryLite) obj2;
        // An empty map contributes nothing, not even the outer tag, and no entry metadata is read.
        if (mapFieldLite.isEmpty()) {
            return 0;
        }
        int totalSize = 0;
        for (Map.Entry entry : (Set<Map.Entry>) mapFieldLite.entrySet()) {
            Object key = entry.getKey();
            Object value = entry.getValue();
            // The outer tag size is recomputed for each entry and passed with that entry's size
            // into the running total.
            int tagSize = CodedOutputStream$OutputStreamEncoder.computeTagSize(fieldNumber);
            MapEntryLite$Metadata metadata = mapEntryLite.metadata;
            WireFormat$FieldType keyType = metadata.keyType;
            // The key is sized as field 1 of the entry message, and the value below as field 2.
            int keyTagSize = CodedOutputStream$OutputStreamEncoder.computeTagSize(1);
            WireFormat$FieldType groupType = WireFormat$FieldType.GROUP;
            // Groups are written with a start and an end tag.
            if (keyType == groupType) {
                keyTagSize *= 2;
            }
            int keySize;
            int length;
            int lengthPrefixSize;
            // Fixed-width cases give a constant size, varint cases size the number itself, and
            // length-delimited cases add a varint length prefix to the byte count.
            switch (keyType.ordinal()) {
                // In this and the other constant-size cases, the cast followed by getClass throws
                // on a null or wrongly typed key, even though the size ignores its value.
                case 0:
                    {
                        ((Double) key).getClass();
                        keySize = 8;
                        break;
                    }
                case 1:
                    {
                        ((Float) key).getClass();
                        keySize = 4;
                        break;
                    }
                case 2:
                    // Varint sizing of the long: small non-negative values take 1 byte, and a
                    // negative long takes 10.
                    keySize = CodedOutputStream$OutputStreamEncoder.computeUInt64SizeNoTag((Long) key);
                    break;
                case 3:
                    keySize = CodedOutputStream$OutputStreamEncoder.computeUInt64SizeNoTag((Long) key);
                    break;
                case 4:
                    // The int is sized as a varint, and a negative value is sign-extended to 64
                    // bits, so it takes 10 bytes rather than 5.
                    keySize = CodedOutputStream$OutputStreamEncoder.computeInt32SizeNoTag((Integer) key);
                    break;
                case 5:
                    {
                        ((Long) key).getClass();
                        keySize = 8;
                        break;
                    }
                case 6:
                    {
                        ((Integer) key).getClass();
                        keySize = 4;
                        break;
                    }
                case 7:
                    {
                        ((Boolean) key).getClass();
                        keySize = 1;
                        break;
                    }
                case 8:
                    // This case accepts either a literal ByteString, sized as its length plus a
                    // varint length prefix, or a String, sized from its UTF-8 encoding. For
                    // example, a 200-byte ByteString needs a 2-byte prefix, giving 202.
                    if (key instanceof ByteString$LiteralByteString) {
                        length = ((ByteString$LiteralByteString) key).size();
                        lengthPrefixSize = CodedOutputStream$OutputStreamEncoder.computeUInt32SizeNoTag(length);
                        keySize = length + lengthPrefixSize;
                        break;
                    }
                    keySize = CodedOutputStream$OutputStreamEncoder.computeStringSizeNoTag((String) key);
                    break;
                case 9:
                    // Only the message body is counted here, with no length prefix, unlike case
                    // 10.
                    keySize = ((AbstractMessageLite) key).getSerializedSize();
                    break;
                case 10:
                    // The message body is prefixed with its varint length, so a 5-byte message
                    // sizes as 1 + 5 = 6.
                    length = ((AbstractMessageLite) key).getSerializedSize();
                    lengthPrefixSize = CodedOutputStream$OutputStreamEncoder.computeUInt32SizeNoTag(length);
                    keySize = length + lengthPrefixSize;
                    break;
                case 11:
                    if (key instanceof ByteString$LiteralByteString) {
                        length = ((ByteString$LiteralByteString) key).size();
                        lengthPrefixSize = CodedOutputStream$OutputStreamEncoder.computeUInt32SizeNoTag(length);
                        keySize = length + lengthPrefixSize;
                        break;
                    }
                    // Otherwise the key must be a byte[]; a 130-byte array gets a 2-byte prefix,
                    // giving 132 bytes.
                    length = ((byte[]) key).length;
                    lengthPrefixSize = CodedOutputStream$OutputStreamEncoder.computeUInt32SizeNoTag(length);
                    keySize = length + lengthPrefixSize;
                    break;
                case 12:
                    // Unsigned varint sizing: values 0 to 127 take 1 byte, and negative ints are
                    // read as large unsigned numbers needing 5 bytes.
                    keySize = CodedOutputStream$OutputStreamEncoder.computeUInt32SizeNoTag((Integer) key);
                    break;
                case 13:
                    keySize = CodedOutputStream$OutputStreamEncoder.computeInt32SizeNoTag((Integer) key);
                    break;
                case 14:
                    {
                        ((Integer) key).getClass();
                        keySize = 4;
                        break;
                    }
                case 15:
                    {
                        ((Long) key).getClass();
                        keySize = 8;
                        break;
                    }
                case 16:
                    {
                        // ZigZag encoding for sint32
                        int intValue = (Integer) key;
                        // ZigZag maps small magnitudes of either sign to small varints. For
                        // example, -1 becomes (-1 >> 31) ^ (-2) = 1 and 1 becomes 2, each taking 1
                        // byte.
                        keySize = CodedOutputStream$OutputStreamEncoder.computeUInt32SizeNoTag(intValue >> 31 ^ intValue << 1);
                        break;
                    }
                case 17:
                    {
                        // ZigZag encoding for sint64
                        long longValue = (Long) key;
                        // This is the same mapping in 64 bits: -64 becomes 127 and fits in 1 byte,
                        // while 64 becomes 128 and needs 2.
                        keySize = CodedOutputStream$OutputStreamEncoder.computeUInt64SizeNoTag(longValue << 1
                                ^ longValue >> 63);
                        break;
                    }
                default:
                    c$$ExternalSyntheticBUOutline0.m("There is no way to get here, but the compiler thinks otherwise.");
                    return 0;
            }
            // The full encoded key field is its tag plus its payload.
            int keyFieldSize = keySize + keyTagSize;
            WireFormat$FieldType valueType = metadata.valueType;
            // Like the key tag, the value tag is doubled when the value type is GROUP.
            int valueTagSize = CodedOutputStream$OutputStreamEncoder.computeTagSize(2);
            if (valueType == groupType) {
                valueTagSize *= 2;
            }
            int valueSize;
            int valueLength;
            int valueLengthPrefixSize;
            // This switch sizes the value case by case, just as the key switch does, so each value
            // must be boxed as the type its case casts to.
            switch (valueType.ordinal()) {
                case 0:
                    {
                        ((Double) value).getClass();
                        valueSize = 8;
                        break;
                    }
                case 1:
                    {
                        ((Float) value).getClass();
                        valueSize = 4;
                        break;
                    }
                case 2:
                    valueSize = CodedOutputStream$OutputStreamEncoder.computeUInt64SizeNoTag((Long) value);
                    break;
                case 3:
                    valueSize = CodedOutputStream$OutputStreamEncoder.computeUInt64SizeNoTag((Long) value);
                    break;
                case 4:
                    valueSize = CodedOutputStream$OutputStreamEncoder.computeInt32SizeNoTag((Integer) value);
                    break;
                case 5:
                    {
                        ((Long) value).getClass();
                        valueSize = 8;
                        break;
                    }
                case 6:
                    {
                        ((Integer) value).getClass();
                        valueSize = 4;
                        break;
                    }
                case 7:
                    {
                        ((Boolean) value).getClass();
                        valueSize = 1;
                        break;
                    }
                case 8:
                    if (value instanceof ByteString$LiteralByteString) {
                        valueLength = ((ByteString$LiteralByteString) value).size();
                        valueLengthPrefixSize = CodedOutputStream$OutputStreamEncoder.computeUInt32SizeNoTag(valueLength);
                        valueSize = valueLengthPrefixSize + valueLength;
                        break;
                    }
                    valueSize = CodedOutputStream$OutputStreamEncoder.computeStringSizeNoTag((String) value);
                    break;
                case 9:
                    valueSize = ((AbstractMessageLite) value).getSerializedSize();
                    break;
                case 10:
                    valueLength = ((AbstractMessageLite) value).getSerializedSize();
                    valueLengthPrefixSize = CodedOutputStream$OutputStreamEncoder.computeUInt32SizeNoTag(valueLength);
                    valueSize = valueLengthPrefixSize + valueLength;
                    break;
                case 11:
                    if (value instanceof ByteString$LiteralByteString) {
                        valueLength = ((ByteString$LiteralByteString) value).size();
                        valueLengthPrefixSize = CodedOutputStream$OutputStreamEncoder.computeUInt32SizeNoTag(valueLength);
                        valueSize = valueLengthPrefixSize + valueLength;
                        break;
                    }
                    valueLength = ((byte[]) value).length;
                    valueLengthPrefixSize = CodedOutputStream$OutputStreamEncoder.computeUInt32SizeNoTag(valueLength);
                    valueSize = valueLengthPrefixSize + valueLength;
                    break;
                case 12:
                    valueSize = CodedOutputStream$OutputStreamEncoder.computeUInt32SizeNoTag((Integer) value);
                    break;
                case 13:
                    valueSize = CodedOutputStream$OutputStreamEncoder.computeInt32SizeNoTag((Integer) value);
                    break;
                case 14:
                    {
                        ((Integer) value).getClass();
                        valueSize = 4;
                        break;
                    }
                case 15:
                    {
                        ((Long) value).getClass();
                        valueSize = 8;
                        break;
                    }
                case 16:
                    {
                        int intValue = (Integer) value;
                        valueSize = CodedOutputStream$OutputStreamEncoder.computeUInt32SizeNoTag(intValue >> 31 ^ intValue << 1);
                        break;
                    }
                case 17:
                    {
                        long longValue = (Long) value;
                        // XOR is commutative, so this gives the same ZigZag value as the key's
                        // 64-bit case.
                        valueSize = CodedOutputStream$OutputStreamEncoder.computeUInt64SizeNoTag(longValue >> 63
                                ^ longValue << 1);
                        break;
                    }
                default:
                    c$$ExternalSyntheticBUOutline0.m("There is no way to get here, but the compiler thinks otherwise.");
                    return 0;
            }
            // entrySize is the body of one map entry message, its key field plus its value field.
            // It is passed twice to the call below, together with the outer tag size and the
            // running total.
            int entrySize = valueSize + valueTagSize + keyFieldSize;
            totalSize = a$$ExternalSyntheticOutline0.m(entrySize, entrySize, tagSize, totalSize);
        }
        return totalSize;
    }

    /**
     * Returns the map holding the merged result, which may be a new copy rather than obj, so
     * callers must use the return value. With an empty source, obj is returned untouched even if
     * it is immutable.
     */
    public static MapFieldLite mergeFrom(Object obj, Object obj2) {
        MapFieldLite mapFieldLite = (MapFieldLite) obj;
        MapFieldLite mapFieldLite2 = (MapFieldLite) obj2;
        if (!mapFieldLite2.isEmpty()) {
            // A frozen target is not changed in place; its entries are first copied into a mutable
            // map.
            if (!mapFieldLite.isMutable) {
                mapFieldLite = mapFieldLite.mutableCopy();
            }
            mapFieldLite.ensureMutable();
            if (!mapFieldLite2.isEmpty()) {
                // Source entries replace target entries that have the same key.
                mapFieldLite.putAll(mapFieldLite2);
            }
        }
        return mapFieldLite;
    }
}
