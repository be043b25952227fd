/*
 * Turns an ApmEvent into protobuf bytes: toProtoBuf copies its fields into an ApmEventProto
 * builder, builds the message and returns its encoded byte array.
 */
package app.core;

@Metadata(
   mv = {1, 1, 15},
   bv = {1, 0, 3},
   k = 2,
   d1 = "",
   d2 = {"toProtoBuf", "", "Lcom/bilibili/lib/masaka/apm/model/ApmEvent;", "app_prodRelease"}
)
public final class ApmEventProtoKt {
   @NotNull
   public static final byte[] toProtoBuf(@NotNull ApmEvent $receiver) {
      Preconditions.checkParameterNotNull($receiver, ByteStringDecoder.decode(new byte[]{}));
      // Copies twelve getters one to one into same-named setters; any other ApmEvent state is not
      // encoded.
      byte[] bytes = ApmEventProto.Builder.create().setId($receiver.getId()).setTime($receiver.getTime()).setSource($receiver.getSource()).setType($receiver.getType()).setAction($receiver.getAction()).setCode($receiver.getCode()).setExtra($receiver.getExtra()).setRecord($receiver.getRecord()).setTag($receiver.getTag()).setLevel($receiver.getLevel()).setDetail($receiver.getDetail()).setDevice($receiver.getDevice()).build().toByteArray();
      Preconditions.checkNotNull(bytes,
                ByteStringDecoder.decode(new byte[]{}));
      return bytes;
   }
}
