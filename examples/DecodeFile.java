import codec.ScrambledTextDecoder;

import java.nio.file.Files;
import java.nio.file.Path;

// Prints the text of the scrambled file named by the one argument.
public class DecodeFile
{
    public static void main(String[] args) throws Exception
    {
        // Needs the path as its first argument; reads the whole file into memory.
        byte[] data = Files.readAllBytes(Path.of(args[0]));
        System.out.println(new ScrambledTextDecoder().decode(data));
    }
}
