/* Stand-in for the photo filter library's native part: the pixel work of the filters. */
#include <jni.h>
