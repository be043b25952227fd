/*
 * Converts MessageRecord objects to and from ProtoSchema.Envelope bytes. encode picks a builder by
 * the record's runtime type, and every builder starts from toEnvelopeBuilder for the shared fields
 * before attaching a section for its subtype. decode parses the envelope, builds a SessionInfo
 * from its header, dispatches on the envelope kind to a matching parse method, then copies the
 * state, extra, retry and delivery times onto the result. Each direction maps fields on its own,
 * so a change on one side has to be mirrored by hand on the other.
 */
package app.core;

import java.util.ArrayList;
import java.util.List;

public class MessageCodec {

    /**
     * The checks run in order and the first match wins; PlainMessage and any unlisted
     * MessageRecord type both take the generic path, which writes only the shared envelope fields.
     */
    public static byte[] encode(@Nullable MessageRecord record) {
        if (record instanceof ValueMessage) {
            return encodeValue((ValueMessage) record);
        } else if (record instanceof ResponseData2) {
            return encodeList((ResponseData2) record);
        } else if (record instanceof PlainMessage) {
            return encodeGeneric(record);
        } else if (record instanceof ThemeInfo) {
            return encodeAttribute((ThemeInfo) record);
        } else {
            return encodeGeneric(record);
        }
    }

    // Returns null if the bytes cannot be parsed as an envelope.
    @NonNull
    public static MessageRecord decode(byte[] bytes) {
        try {
            ProtoSchema.Envelope envelope = ProtoSchema.Envelope.parse(bytes);
            ProtoSchema.Header header = envelope.getHeader();
            // Only ParseException2 is caught below, so a port string that isn't numeric makes
            // Integer.parseInt throw NumberFormatException out of decode.
            SessionInfo data = new SessionInfo(envelope.getDeviceId(), header.getRegion(), Integer.parseInt(header.getPort()), header.getToken(), header.getProtocol(), header.getHost(), header.getKey());
            long requestId = envelope.getId();
            int code = envelope.getCode();
            String message = envelope.getMessage();
            int state = envelope.getFlags();
            long timestamp = envelope.getSendTime();
            int type = envelope.getStatus();
            MessageRecord record;
            // An unrecognised kind falls back to a plain MessageRecord built from the common
            // fields, so any subtype section in the envelope is not read.
            switch (envelope.getKind()) {
                case TYPE_VALUE: {
                    record = parseValue(envelope, data);
                    break;
                }
                case TYPE_ATTRIBUTE: {
                    record = parseAttribute(envelope, data);
                    break;
                }
                case TYPE_LIST: {
                    record = parseList(envelope, data);
                    break;
                }
                case TYPE_PLAIN: {
                    record = new PlainMessage(requestId, code, message, state, timestamp, type, data, envelope.getTimestamp());
                    break;
                }
                default: {
                    record = new MessageRecord(requestId, code, message, state, timestamp, type, data, envelope.getTimestamp());
                }
            }
            // These setters run after every branch, so each decoded subtype gets them; the parse
            // helpers don't set these fields themselves.
            record.setState(envelope.getState());
            record.setExtra(envelope.getExtra());
            record.setRetryTime(envelope.getRetryTime());
            record.setSendTime(envelope.getDeliveryTime());
            return record;
        } catch (ParseException2 e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Fills the envelope fields shared by every record type, plus a nested Header built from
     * record.extraData, which must be non-null. sdkLevel is stored as text because the header
     * token is a string; e.g. 21 becomes "21". The record type goes through SchemaHelper.encode
     * before it is stored.
     */
    private static ProtoSchema.Envelope.Builder toEnvelopeBuilder(MessageRecord record) {
        ProtoSchema.Envelope.Builder b = ProtoSchema.Envelope.newBuilder();
        b.setTimestamp(record.getSendTime());
        b.setRetryTime(record.getRetryTime());
        b.setId(record.requestId);
        b.setSendTime(record.timestamp);
        b.setMessage(record.message);
        b.setFlags(record.getState());
        b.setParams(record.params);
        b.setExtra(record.getExtra());
        b.setKind(record.kind);
        b.setStatus(record.extraData.appId);
        ProtoSchema.Header.Builder hb = ProtoSchema.Header.newBuilder();
        hb.setHost(record.extraData.appVersion);
        hb.setProtocol(record.extraData.osVersion);
        hb.setPort(record.extraData.locale);
        hb.setToken(String.valueOf(record.extraData.sdkLevel));
        hb.setKey(record.extraData.channel);
        hb.setExtra(record.extraData.region);
        hb.setTag(record.extraData.tag);
        b.setCode(hb);
        b.setType(ProtoSchema.SchemaHelper.encode(record.getType()));
        b.setValid(record.getCode());
        return b;
    }

    /**
     * Used for PlainMessage and any unlisted type; the result carries no value, attribute or
     * record section.
     */
    private static byte[] encodeGeneric(MessageRecord record) {
        ProtoSchema.Envelope.Builder b = toEnvelopeBuilder(record);
        return b.build().toByteArray();
    }

    /**
     * Each Header3 becomes one Entry in iteration order; e.g. items [("a","1")] yield a single
     * entry with name "a" and value "1". An empty item list still attaches an empty Record.
     */
    private static byte[] encodeList(ResponseData2 record) {
        ProtoSchema.Record.Builder bld = ProtoSchema.Record.newBuilder();
        for (Header3 entry : record.getItems()) {
            ProtoSchema.Record.Entry.Builder b = ProtoSchema.Record.Entry.newBuilder();
            b.setName(entry.getName()).setValue(entry.getValue());
            bld.addEntry(b.build());
        }
        ProtoSchema.Envelope.Builder msg = toEnvelopeBuilder(record);
        msg.setRecord(bld.build());
        return msg.build().toByteArray();
    }

    /**
     * The price goes into the extras' size field; parseValue reads size back into price, so the
     * two stay paired.
     */
    private static byte[] encodeValue(ValueMessage vr) {
        ProtoSchema.ValueExtras.Builder valueBuilder = ProtoSchema.ValueExtras.newBuilder();
        valueBuilder.setKey(vr.getKey());
        valueBuilder.setName(vr.getName());
        valueBuilder.setSource(vr.getSource());
        valueBuilder.setSize(vr.getPrice());
        valueBuilder.setLevel(vr.getLevel());
        ProtoSchema.Envelope.Builder msg = toEnvelopeBuilder(vr);
        msg.setValueExtras(valueBuilder.build());
        return msg.build().toByteArray();
    }

    /**
     * Copies eighteen theme fields into AttributeExtras; parseAttribute reads the same eighteen
     * back, so a field added to ThemeInfo needs an entry in both places.
     */
    private static byte[] encodeAttribute(@Nullable ThemeInfo vr) {
        ProtoSchema.AttributeExtras.Builder valueBuilder = ProtoSchema.AttributeExtras.newBuilder();
        valueBuilder.setThemeId(vr.themeId);
        valueBuilder.setThemeName(vr.themeName);
        valueBuilder.setPrice(vr.price);
        valueBuilder.setType(vr.type);
        valueBuilder.setDescription(vr.description);
        valueBuilder.setImageUrl(vr.imageUrl);
        valueBuilder.setPreviewUrl(vr.previewUrl);
        valueBuilder.setAuthor(vr.author);

        valueBuilder.setLevel(vr.level);
        valueBuilder.setStatus(vr.status);
        valueBuilder.setStartTime(vr.startTime);
        valueBuilder.setEndTime(vr.endTime);
        valueBuilder.setCount(vr.count);
        valueBuilder.setExtra2(vr.extra2);
        valueBuilder.setRemark(vr.remark);
        valueBuilder.setSource(vr.source);
        valueBuilder.setSortOrder(vr.sortOrder);
        valueBuilder.setFlags(vr.flags);
        ProtoSchema.Envelope.Builder msg = toEnvelopeBuilder(vr);
        msg.setAttributeExtras(valueBuilder.build());
        return msg.build().toByteArray();
    }

    /**
     * Rebuilds the Header3 list in the envelope's entry order and passes the common envelope
     * fields to the ResponseData2 constructor, the same way the TYPE_PLAIN branch does.
     */
    private static ResponseData2 parseList(ProtoSchema.Envelope envelope, SessionInfo info) {
        ProtoSchema.Record record = envelope.getRecord();
        List<Header3> items = new ArrayList<Header3>();
        for (ProtoSchema.Record.Entry entry : record.getEntryList()) {
            items.add(new Header3(entry.getName(), entry.getValue()));
        }
        return new ResponseData2(envelope.getId(), envelope.getCode(), envelope.getMessage(), envelope.getFlags(), envelope.getSendTime(), envelope.getStatus(), info, items, envelope.getTimestamp());
    }

    /**
     * The common fields go through the constructor, then the ValueExtras fields are set one by
     * one, with size mapped back to price to mirror encodeValue.
     */
    private static ValueMessage parseValue(ProtoSchema.Envelope envelope, SessionInfo info) {
        ValueMessage result = new ValueMessage(envelope.getId(), envelope.getCode(), envelope.getMessage(), envelope.getFlags(), envelope.getSendTime(), envelope.getStatus(), info, envelope.getTimestamp());
        ProtoSchema.ValueExtras extras = envelope.getValueExtras();
        result.setKey(extras.getKey());
        result.setName(extras.getName());
        result.setSource(extras.getSource());
        result.setLevel(extras.getLevel());
        result.setPrice(extras.getSize());
        return result;
    }

    /**
     * Reads AttributeExtras field by field into the public ThemeInfo fields, in the same order
     * encodeAttribute writes them.
     */
    private static ThemeInfo parseAttribute(ProtoSchema.Envelope envelope, SessionInfo info) {
        ProtoSchema.AttributeExtras extras = envelope.getAttributeExtras();
        ThemeInfo result = new ThemeInfo(envelope.getId(), envelope.getCode(), envelope.getMessage(), envelope.getFlags(), envelope.getSendTime(), envelope.getStatus(), info, envelope.getTimestamp());
        result.themeId = extras.getThemeId();
        result.themeName = extras.getThemeName();
        result.price = extras.getPrice();
        result.type = extras.getType();
        result.description = extras.getDescription();
        result.imageUrl = extras.getImageUrl();
        result.previewUrl = extras.getPreviewUrl();
        result.author = extras.getAuthor();
        result.level = extras.getLevel();
        result.status = extras.getStatus();
        result.startTime = extras.getStartTime();
        result.endTime = extras.getEndTime();
        result.count = extras.getCount();
        result.extra2 = extras.getExtra2();
        result.remark = extras.getRemark();
        result.source = extras.getSource();
        result.sortOrder = extras.getSortOrder();
        result.flags = extras.getFlags();
        return result;
    }
}
