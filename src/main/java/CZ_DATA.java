/**
 * Holds one matching train's name and three shorts that FindCZ fills.
 */
public class CZ_DATA {
    String trainName;
    short dd,kd,dj;
    public CZ_DATA(){
    }
    
}
