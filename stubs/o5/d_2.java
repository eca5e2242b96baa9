// Stand-in for firebase-encoders-proto's @Protobuf (shrunk name d_2): the field tag of a getter.
package o5;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface d_2 {
    int tag();
}
