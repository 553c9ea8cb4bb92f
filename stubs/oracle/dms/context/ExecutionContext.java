// Stand-in (stubs/) for the host's execution context: one per thread, each with its own ECID.
package oracle.dms.context;

import java.util.UUID;

public class ExecutionContext {
  private static final ThreadLocal<ExecutionContext> sCurrent =
    ThreadLocal.withInitial(ExecutionContext::new);

  private final String mEcid = UUID.randomUUID().toString();

  public static ExecutionContext get() {
    return sCurrent.get();
  }

  public String getECID() {
    return mEcid;
  }
}
